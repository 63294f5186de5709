/*
 * Body listing the game ids to mark as seen; it starts as an empty list.
 */
package br.com.pelnotia.quiz.network.request.game;

import java.util.ArrayList;
import java.util.List;

public class MarkAsSeenBody {
	public List<String> gameIds = new ArrayList<>();
}
