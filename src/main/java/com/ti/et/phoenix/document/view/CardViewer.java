package com.ti.et.phoenix.document.view;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewer of one card of the engine's document. The engine renders the card; the viewer
 * takes part in its document's mediator while it is shown.
 */
public class CardViewer {

    /** Keeps the viewers of a document. */
    public static class Mediator {
        private final List<CardViewer> colleagues = new ArrayList<CardViewer>();

        public void addColleague(CardViewer cv) {
            colleagues.add(cv);
        }

        public void removeColleague(CardViewer cv) {
            colleagues.remove(cv);
        }
    }

    /** The engine's graphics context the card is drawn with. */
    public static class GraphicsContext {
        private final long gc;

        public GraphicsContext(long gc) {
            this.gc = gc;
        }

        public long getGC() {
            return gc;
        }
    }

    private final Mediator mediator;
    private final GraphicsContext graphicsContext;

    public CardViewer(Mediator mediator, long gc) {
        this.mediator = mediator;
        this.graphicsContext = new GraphicsContext(gc);
        mediator.addColleague(this);
    }

    public Mediator getMediator() {
        return mediator;
    }

    public GraphicsContext graphicsContext() {
        return graphicsContext;
    }
}
