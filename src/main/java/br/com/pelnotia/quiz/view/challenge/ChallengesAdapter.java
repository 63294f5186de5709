/*
 * Supplies the rows of the challenge list, where each row shows a pending game's topic and the
 * opponent's name, country, ranking position, level, avatar and flag. Callers replace the data
 * with refreshItems or append to it with addAll, and should call setPlayerPlaying first because
 * each row picks the opponent relative to that profile. The accept and decline buttons pass the
 * row's game to the ChallengesListener given at construction, and the avatar passes the row's
 * opponent.
 */
package br.com.pelnotia.quiz.view.challenge;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.helper.FormatUtils;
import br.com.pelnotia.quiz.network.resource.GameListResource;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.helper.ImageLoader;
import pelnotia.helper.ImageType;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class ChallengesAdapter extends BaseAdapter {
  private List<GameListResource.GameDetail> objects = new ArrayList<>();
  private LayoutInflater layoutInflater;
  private ProfileResource playerPlaying;
  private ChallengesListener listener;
  private Context context;
  @Inject FormatUtils formatUtils;

  public ChallengesAdapter(Context context, ChallengesListener listener) {
    // Injection fills formatUtils, which getView uses for the ordinal and level text.
    RoboGuice.getInjector(context).injectMembers(this);
    this.layoutInflater = LayoutInflater.from(context);
    this.context = context;
    this.listener = listener;
  }

  public void setPlayerPlaying(ProfileResource profile) {
    this.playerPlaying = profile;
  }

  /**
   * Clears the current items before copying the new ones in, and notifyDataSetChanged then makes
   * the list redraw.
   */
  public void refreshItems(List<GameListResource.GameDetail> items) {
    objects.clear();
    objects.addAll(items);
    notifyDataSetChanged();
  }

  /**
   * Keeps the existing items and appends after them, so an item passed twice is shown twice.
   */
  public void addAll(List<GameListResource.GameDetail> items) {
    objects.addAll(items);
    notifyDataSetChanged();
  }

  @Override public int getCount() {
    return objects.size();
  }

  @Override public GameListResource.GameDetail getItem(int position) {
    return objects.get(position);
  }

  /**
   * The row id is the position, so ids shift whenever the items are replaced or reordered.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    // getOpponent receives playerPlaying, which stays null until setPlayerPlaying has been called.
    final GameListResource.GameDetail item = objects.get(position);
    final ProfileResource opponent = item.getOpponent(playerPlaying);
    ViewHolder holder;
    // Rows are recycled. A new view is inflated and its child views cached in a ViewHolder on the
    // tag only when convertView is null, and otherwise the cached holder is reused.
    if (convertView == null) {
      convertView = layoutInflater.inflate(R.layout.list_item_challenges, null);
      holder = new ViewHolder();
      holder.txtSubject = (TypefaceTextView) convertView.findViewById(R.id.txtSubject);
      holder.txtUserName = (TypefaceTextView) convertView.findViewById(R.id.txtUserName);
      holder.txtTitle = (TypefaceTextView) convertView.findViewById(R.id.txtTitle);
      holder.txtUserOrdinalPosition = (TypefaceTextView) convertView.findViewById(R.id.txtUserOrdinalPosition);
      // The ordinal's text size from the layout is saved once per inflated row, so a recycled row
      // that was shrunk can be put back to it.
      holder.ordinalTextSize = holder.txtUserOrdinalPosition.getTextSize();
      holder.txtLevel = (TypefaceTextView) convertView.findViewById(R.id.txtUserLevel);
      holder.imgFlag = (CircleImageView) convertView.findViewById(R.id.imgFlagRight);
      holder.imgProfile = (CircleImageView) convertView.findViewById(R.id.imgProfileLeft);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Click listeners are attached again on every call, recycled row or not, because the item they
    // capture changes with the position.
    convertView.findViewById(R.id.btAccept).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        listener.accept(item);
      }
    });
    convertView.findViewById(R.id.btDecline).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        listener.decline(item);
      }
    });

    holder.txtSubject.setText(item.topic.getName());
    holder.txtUserName.setText(opponent.name);
    holder.txtTitle.setText(CountryHelper.getCountryName(opponent.country));
    holder.txtUserOrdinalPosition.setText(formatUtils.asOrdinal(opponent.position));
    // Position 0 gets size 11 through setTextSize(float), which uses sp. Any other position
    // restores the saved size, which is in pixels, hence COMPLEX_UNIT_PX. For example, a recycled
    // row that showed position 0 at 11sp and now shows position 5 returns to the layout's size.
    if (opponent.position == 0) {
      holder.txtUserOrdinalPosition.setTextSize(11);
    } else {
      holder.txtUserOrdinalPosition.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.ordinalTextSize);
    }
    holder.txtLevel.setText(formatUtils.asLevel(opponent.level));
    ImageLoader.INSTANCE.load(opponent.avatar, ImageType.PROFILE, holder.imgProfile);
    holder.imgFlag.setImageResource(CountryHelper.getImage(context, opponent.country));

    holder.imgProfile.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        listener.goToProfile(opponent);
      }
    });

    return convertView;
  }

  public static class ViewHolder {
    public TypefaceTextView txtSubject;
    public TypefaceTextView txtUserName;
    public TypefaceTextView txtTitle;
    public TypefaceTextView txtUserOrdinalPosition;
    public float ordinalTextSize;
    public TypefaceTextView txtLevel;
    public CircleImageView imgFlag;
    public CircleImageView imgProfile;
  }

  /**
   * Receives row actions: accept and decline get the row's game, and goToProfile gets the opponent
   * computed for that row.
   */
  public interface ChallengesListener {
    void accept(GameListResource.GameDetail gameDetail);
    void decline(GameListResource.GameDetail gameDetail);
    void goToProfile(ProfileResource profile);
  }
}
