/*
 * Turns a list of ProfileResource into rows of the challenge-someone list. Each row has a name,
 * avatar and flag, an optional info block, and a challenge button unless the profile is private.
 * The owning screen replaces the whole list through refreshItems and receives taps through
 * ChallengeSomeoneListener: the challenge button calls challenge and the avatar calls goToProfile.
 * Rows are recycled through a ViewHolder kept in each row view's tag.
 */
package br.com.pelnotia.quiz.view.challenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.helper.FormatUtils;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.SpringButton;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.helper.ImageLoader;
import pelnotia.helper.ImageType;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class ChallengeSomeoneAdapter extends BaseAdapter {

    @Inject
    FormatUtils formatUtils;

    private List<ProfileResource> objects = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    private ChallengeSomeoneListener listener;
    private boolean showInfo;

    /**
     * RoboGuice injects formatUtils from the context before any row is bound; getView needs it for
     * ordinals when showInfo is true.
     */
    public ChallengeSomeoneAdapter(Context context, ChallengeSomeoneListener listener, boolean showInfo) {
        RoboGuice.getInjector(context).injectMembers(this);
        this.layoutInflater = LayoutInflater.from(context);

        this.context = context;
        this.listener = listener;
        this.showInfo = showInfo;
    }

    /**
     * Copies the profiles into the adapter's own list, so the caller's list object is not kept; an
     * empty list gives zero rows.
     */
    public void refreshItems(List<ProfileResource> results) {
        objects.clear();
        objects.addAll(results);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows without clearing them.
     */
    public void addAll(List<ProfileResource> results) {
        objects.addAll(results);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public ProfileResource getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow row order rather than the profile.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ProfileResource item = getItem(position);

        ViewHolder holder;

        // Child views are inflated and looked up only for new rows; recycled rows reuse the holder
        // stored in their tag.
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_challenge_someone, null);
            holder = new ViewHolder();
            holder.txtUserName = (TypefaceTextView) convertView.findViewById(R.id.txtUserName);
            holder.txtTitle = (TypefaceTextView) convertView.findViewById(R.id.txtTitle);
            holder.txtUserPoints = (TypefaceTextView) convertView.findViewById(R.id.txtUserPoints);
            holder.txtUserOrdinalPosition = (TypefaceTextView) convertView.findViewById(R.id.txtUserOrdinalPosition);
            holder.iconTrophy = (TypefaceTextView) convertView.findViewById(R.id.txtTrophySmall);
            holder.iconStar = (TypefaceTextView) convertView.findViewById(R.id.txtStarSmall);
            holder.imgProfile = (CircleImageView) convertView.findViewById(R.id.imgProfileLeft);
            holder.imgFlag = (CircleImageView) convertView.findViewById(R.id.imgFlagRight);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set both views, because a recycled row may still show the other state.
        if (item.isPrivate()) {
            convertView.findViewById(R.id.btChallenge).setVisibility(View.GONE);
            convertView.findViewById(R.id.txtPrivateProfile).setVisibility(View.VISIBLE);
        } else {
            // Challenger
            convertView.findViewById(R.id.btChallenge).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.txtPrivateProfile).setVisibility(View.GONE);
        }
        // Listeners are reassigned on every bind so that they capture this position's item, not
        // the one the recycled row showed before.
        convertView.findViewById(R.id.btChallenge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.challenge(item);
            }
        });

        holder.txtUserName.setText(item.name);
        // With showInfo false these views are left as the layout inflated them. The format "%,d"
        // groups digits by the default locale, so a score of 1234567 shows as 1,234,567 in English
        // locales.
        if(showInfo) {
            holder.iconTrophy.setVisibility(View.VISIBLE);
            holder.iconStar.setVisibility(View.VISIBLE);
            holder.txtTitle.setText(CountryHelper.getCountryName(item.country));
            holder.txtUserPoints.setText(String.format("%,d", item.score));
            holder.txtUserOrdinalPosition.setText(formatUtils.asOrdinal(item.position));
        }

        // The avatar and flag are set on every row, whatever the value of showInfo.
        ImageLoader.INSTANCE.load(item.avatar,
                ImageType.PROFILE, holder.imgProfile);
        holder.imgFlag.setImageResource(CountryHelper.getImage(context, item.country));

        holder.imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.goToProfile(item);
            }
        });


        return convertView;
    }

    public interface ChallengeSomeoneListener {
        void challenge(ProfileResource profileResource);
        void goToProfile(ProfileResource profileResource);
    }

    static class ViewHolder {
        public TypefaceTextView txtUserName;
        public TypefaceTextView txtTitle;
        public TypefaceTextView txtUserPoints;
        public TypefaceTextView txtUserOrdinalPosition;
        public TypefaceTextView iconTrophy;
        public TypefaceTextView iconStar;
        public CircleImageView imgProfile;
        public CircleImageView imgFlag;
        public SpringButton btChallenge;
    }
}
