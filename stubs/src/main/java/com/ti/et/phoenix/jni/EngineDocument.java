package com.ti.et.phoenix.jni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native engine's document model (the real engine is native code that no
 * registry serves). Each execution context keeps a small document: its problems (name, whether
 * the user named it, cards with their application), the current problem and card.
 * <p>
 * Cards are addressed document-wide by a slot index from 1: every problem takes as many slots as
 * it has cards, an empty problem one slot (its card number is then 0).
 */
public class EngineDocument {

    /** A card: the engine renders it, the stand-in only knows its application. */
    public static class Card {
        public String application;

        public Card(String application) {
            this.application = application;
        }
    }

    /** A problem; its id stays the same while the problem exists, also across undo. */
    public static class Problem {
        public int id;
        public String name = "";
        public boolean userNamed;
        public List<Card> cards = new ArrayList<Card>();

        Problem copy() {
            Problem p = new Problem();
            p.id = id;
            p.name = name;
            p.userNamed = userNamed;
            for (Card c : cards) {
                p.cards.add(new Card(c.application));
            }
            return p;
        }
    }

    private static final Map<Long, EngineDocument> DOCS = new HashMap<Long, EngineDocument>();
    private static long nextContext = 1;
    private static int nextProblemId = 1;
    /** The context of the last command that changed a document. */
    static long lastContext;

    public final List<Problem> problems = new ArrayList<Problem>();
    /** Current problem, from 1. */
    public int currentProblem = 1;
    /** Current card within the current problem, from 1; 0 when the problem has none. */
    public int currentCard;
    /** The state before the last command that changed this document. */
    EngineDocument before;

    /** Makes a new document of one empty problem and answers its execution context. */
    public static synchronized long create() {
        long ctx = nextContext++;
        EngineDocument doc = new EngineDocument();
        doc.problems.add(newProblem());
        DOCS.put(ctx, doc);
        return ctx;
    }

    public static synchronized EngineDocument get(long ctx) {
        return DOCS.get(ctx);
    }

    public static synchronized void dispose(long ctx) {
        DOCS.remove(ctx);
        PublishViewWrapper.forget(ctx);
    }

    public static synchronized Problem newProblem() {
        Problem p = new Problem();
        p.id = nextProblemId++;
        return p;
    }

    public Problem problem(int number) {
        return number >= 1 && number <= problems.size() ? problems.get(number - 1) : null;
    }

    /** Remembers the state before a change, for the undo history. */
    void changing(long ctx) {
        before = copy();
        lastContext = ctx;
    }

    EngineDocument copy() {
        EngineDocument d = new EngineDocument();
        for (Problem p : problems) {
            d.problems.add(p.copy());
        }
        d.currentProblem = currentProblem;
        d.currentCard = currentCard;
        return d;
    }

    void restore(EngineDocument state, boolean positionOnly) {
        if (!positionOnly) {
            problems.clear();
            for (Problem p : state.problems) {
                problems.add(p.copy());
            }
        }
        currentProblem = Math.min(state.currentProblem, problems.size());
        currentCard = Math.min(state.currentCard, problems.get(currentProblem - 1).cards.size());
    }

    public int firstSlotOfProblem(int number) {
        int slot = 1;
        for (int i = 1; i < number && i <= problems.size(); i++) {
            slot += Math.max(1, problems.get(i - 1).cards.size());
        }
        return slot;
    }

    public int currentSlot() {
        return firstSlotOfProblem(currentProblem) + Math.max(0, currentCard - 1);
    }

    public void goToSlot(int slot) {
        int first = 1;
        for (int i = 1; i <= problems.size(); i++) {
            int n = Math.max(1, problems.get(i - 1).cards.size());
            if (slot < first + n || i == problems.size()) {
                currentProblem = i;
                int cards = problems.get(i - 1).cards.size();
                currentCard = cards == 0 ? 0 : Math.max(1, Math.min(cards, slot - first + 1));
                return;
            }
            first += n;
        }
    }
}
