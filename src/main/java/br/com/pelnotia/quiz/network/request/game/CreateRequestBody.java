/*
 * Request body for game creation, holding a topic plus an optional player list, game id or decline
 * flag.
 */
package br.com.pelnotia.quiz.network.request.game;

import java.util.ArrayList;
import java.util.List;

public class CreateRequestBody {
	/**
	 * Stays false unless the third constructor sets it.
	 */
	boolean decline = false;
	List<Long> playerIds = new ArrayList<Long>();
	Long topicId;
	String id;

	public CreateRequestBody(Long topicId, Long playerId) {
		this.topicId = topicId;
		// Only a positive id is added: null, 0 or -5 leave playerIds empty, while 7 gives [7].
		if (playerId != null && playerId > 0) {
			playerIds.add(playerId);
		}
	}

	public CreateRequestBody(String id, Long topicId, Long playerId) {
		this.id = id;
		this.topicId = topicId;
	}

	public CreateRequestBody(String id, boolean decline, Long topicId) {
		this.id = id;
		this.decline = decline;
		this.topicId = topicId;
	}
}
