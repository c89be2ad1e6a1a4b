package com.ti.eps.nav.host.database.copy;

/**
 * Holds the outcome of the database copy dialogs. It starts in COPY: copy the existing database
 * to the new place.
 */
public class CopyDatabaseController {

    public enum State {
        /** Copy the existing database (the starting choice). */
        COPY,
        /** Start a new database instead of copying. */
        NEW,
        /** The copy was cancelled. */
        CANCEL,
        /** The copy finished. */
        DONE,
        /** The copy failed. */
        ERROR
    }

    private volatile State state = State.COPY;

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}
