package com.telvozo.data.loader;

/** A query run like a PreparedSentence: the parameters are bound, not written into the SQL text. */
public class StaticSentence extends PreparedSentence {

    public StaticSentence(Session session, String sql, SerializerWrite serWrite, SerializerRead serRead) {
        super(session, sql, serWrite, serRead);
    }
}
