/*
 * Plain mutable season record: numeric id, name and start date.
 */
package br.com.pelnotia.quiz.model;

import java.util.Date;

public class Season {
    public int id;
    public String name;
    public Date startAt;
}
