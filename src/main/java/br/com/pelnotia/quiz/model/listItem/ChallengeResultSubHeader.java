package br.com.pelnotia.quiz.model.listItem;

import android.view.LayoutInflater;
import android.view.View;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.model.ChallengesResultsListItemType;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

/**
 * A section title row of the challenge results list, such as "new games" or "latest games".
 */
public class ChallengeResultSubHeader implements ListItem {

    private final String title;

    public ChallengeResultSubHeader(String title) {
        this.title = title;
    }

    @Override
    public int getViewType() {
        // Shares the ChallengesResultsListItemType ordinal space with ChallengeResultItem rows.
        return ChallengesResultsListItemType.SUBHEADER.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View view) {

        final ViewHolder viewHolder;

        // The ListView hands back only views of the same view type, so a recycled view is always a
        // subheader row with its holder as tag.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_challenge_result_subheader, null);

            viewHolder = new ViewHolder();
            viewHolder.txtSubHeader = (TypefaceTextView) view.findViewById(R.id.txtSubHeader);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.txtSubHeader.setText(title);

        return view;
    }

    public static class ViewHolder {

        public TypefaceTextView txtSubHeader;
    }
}
