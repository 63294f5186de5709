/*
 * A FlexibleAdapter list row that shows a topic group's name. The adapter inflates
 * list_topic_group and asks createViewHolder for a ViewHolder, which looks up the name view once.
 * bindViewHolder then writes groupName into that cached view on each bind.
 */
package br.com.pelnotia.quiz.model.listItem;

import android.view.View;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class TopicGroupItem extends AbstractFlexibleItem<TopicGroupItem.ViewHolder> {
    private final String groupName;

    public TopicGroupItem(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Two items count as equal when their group names match, whatever other state they hold; the
     * name is set once in the constructor and never changes.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof TopicGroupItem) {
            TopicGroupItem item = (TopicGroupItem) o;
            return this.groupName.equals(item.groupName);
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_topic_group;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.txtGroupName.setText(groupName);
    }

    /**
     * Caches the text view lookup so repeated binds do not search the layout again.
     */
    static class ViewHolder extends FlexibleViewHolder {
        TypefaceTextView txtGroupName;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            txtGroupName = (TypefaceTextView)view.findViewById(R.id.txtGroupName);
        }
    }
}
