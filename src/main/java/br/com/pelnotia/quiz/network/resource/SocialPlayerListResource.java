package br.com.pelnotia.quiz.network.resource;

import java.util.List;

/**
 * Wrapper around the list of [ProfileResource].
 */
public class SocialPlayerListResource {

    /**
     * No constructor sets this, so it stays null until assigned.
     */
    public List<ProfileResource> list;

}
