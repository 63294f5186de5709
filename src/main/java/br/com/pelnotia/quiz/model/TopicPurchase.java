/*
 * Carries a purchased product id with its purchase token; both stay null with the empty
 * constructor.
 */
package br.com.pelnotia.quiz.model;

public class TopicPurchase {
    private String productId;
    private String token;

    public TopicPurchase() {}

    public TopicPurchase(String productId, String token) {
        this.productId = productId;
        this.token = token;
    }
}
