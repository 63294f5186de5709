/*
 * Sends one player action for a game to the game entry point and returns the raw HTTP response
 * rather than a parsed resource. The nested Body carries a server id, an action type and a
 * free-form parameters object. AnswerParameters and PowerUpParameters are the two parameter shapes
 * defined here, each pairing its choice with a remaining time. The toString methods nest, so
 * logging a request prints its body and parameters together.
 */
package br.com.pelnotia.quiz.network.request.game;

import br.com.pelnotia.quiz.network.entrypoint.GameEntrypoint;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import retrofit.client.Response;

public class ActionRequest extends RetrofitSpiceRequest<Response, GameEntrypoint> {
	private final String gameId;
	private final Body body;

	public ActionRequest(String gameId, Body body) {
		super(Response.class, GameEntrypoint.class);
		this.gameId = gameId;
		this.body = body;
	}

	@Override
	public Response loadDataFromNetwork() throws Exception {
		// The whole Response is returned, so the caller reads status and body itself.
		return getService().action(gameId, body);
	}

	@Override
	public String toString() {
		return "ActionRequest{" +
				"gameId='" + gameId + '\'' +
				", body=" + body +
				'}';
	}

	public static class Body {
		public String serverId;

		public String type;

		/**
		 * Typed as Object so either parameter class, or any other value, can be placed here.
		 */
		public Object parameters;

		/**
		 * The no-argument constructor lets callers fill the public fields one by one.
		 */
		public Body() {
		}

		public Body(String serverId, String type, Object parameters) {
			this.serverId = serverId;
			this.type = type;
			this.parameters = parameters;
		}

		@Override
		public String toString() {
			return "Body{" +
					"serverId='" + serverId + '\'' +
					", type='" + type + '\'' +
					", parameters=" + parameters +
					'}';
		}

		public static class AnswerParameters {
			public long optionId;

			public long timeLeft;

			public AnswerParameters() {
			}

			public AnswerParameters(long optionId, long timeLeft) {
				this.optionId = optionId;
				this.timeLeft = timeLeft;
			}

			@Override
			public String toString() {
				return "AnswerParameters{" +
						"optionId=" + optionId +
						", timeLeft=" + timeLeft +
						'}';
			}
		}

		public static class PowerUpParameters {
			public String type;

			public long timeLeft;

			public PowerUpParameters() {
			}

			public PowerUpParameters(String type, long timeLeft) {
				this.type = type;
				this.timeLeft = timeLeft;
			}

			@Override
			public String toString() {
				return "PowerUpParameters{" +
						"type='" + type + '\'' +
						", timeLeft=" + timeLeft +
						'}';
			}
		}
	}
}
