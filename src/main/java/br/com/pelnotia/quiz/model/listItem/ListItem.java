/*
 * Contract for list rows that build their own View and report a view type.
 */
package br.com.pelnotia.quiz.model.listItem;

import android.view.LayoutInflater;
import android.view.View;

public interface ListItem {

    View getView(LayoutInflater layoutInflater, View convertView);

    int getViewType();
}
