/*
 * Lets each ListItem choose its own view type and build its own row, so subheaders and result rows
 * share one list. Also declares the callback interface through which rows report taps on a match
 * result or a player.
 */
package br.com.pelnotia.quiz.view.challenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.pelnotia.quiz.model.ChallengesResultsListItemType;
import br.com.pelnotia.quiz.model.listItem.ListItem;
import br.com.pelnotia.quiz.network.resource.GameListResource;
import br.com.pelnotia.quiz.network.resource.ProfileResource;

import java.util.LinkedList;
import java.util.List;

public class ChallengeResultsAdapter extends ArrayAdapter<ListItem> {

  private LayoutInflater mInflater;

  public ChallengeResultsAdapter(Context context, List<ListItem> items) {
    // Layout resource 0 is passed because getView is overridden and never uses it.
    super(context, 0, items);
    this.mInflater = LayoutInflater.from(context);
  }

  public void refreshItems(LinkedList<ListItem> items) {
    // Replaces all rows at once with the given list, keeping its order.
    clear();
    addAll(items);
    notifyDataSetChanged();
  }

  @Override public int getItemViewType(int position) {
    return getItem(position).getViewType();
  }

  @Override public int getViewTypeCount() {
    // ListView needs every getItemViewType result to fall in the range 0 to this count minus 1, so
    // each item's view type is expected to lie in that range.
    return ChallengesResultsListItemType.values().length;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is only reused for a row of the same view type, so each item can recycle its own
    // kind of layout.
    return getItem(position).getView(mInflater, convertView);
  }

  public interface PlayerListener {
    void goToMatchStats(String matchResult, GameListResource.GameDetail gameDetail);
    void goToProfile(ProfileResource profileResource);
  }
}
