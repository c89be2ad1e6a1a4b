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
    /** The state before the last delete of a problem, until the undo history takes it. */
    EngineDocument before;
    /** The state before the last move to another card, until the undo history takes it. */
    EngineDocument beforeNavigation;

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

    /** Remembers the state before a delete of a problem, for the undo history. */
    void changing(long ctx) {
        before = copy();
        lastContext = ctx;
    }

    /** Remembers the position before a move to another card, for the undo history. */
    void navigating(long ctx) {
        beforeNavigation = copy();
        lastContext = ctx;
    }

    Problem find(int id) {
        for (Problem p : problems) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /**
     * Takes the document from one state to another: the problems that only the first has go,
     * those that only the second has come at their place; other problems are left as they are.
     * Then the position is the second's.
     */
    void apply(EngineDocument from, EngineDocument to, boolean positionOnly) {
        if (!positionOnly) {
            for (Problem p : from.problems) {
                if (to.find(p.id) == null && find(p.id) != null) {
                    problems.remove(find(p.id));
                }
            }
            for (int i = 0; i < to.problems.size(); i++) {
                Problem p = to.problems.get(i);
                if (from.find(p.id) == null && find(p.id) == null) {
                    problems.add(Math.min(i, problems.size()), p.copy());
                }
            }
        }
        currentProblem = Math.max(1, Math.min(to.currentProblem, problems.size()));
        currentCard = Math.min(to.currentCard, problems.get(currentProblem - 1).cards.size());
    }

    /** Whether both have the same problems, by id. */
    boolean sameProblems(EngineDocument other) {
        if (other.problems.size() != problems.size()) {
            return false;
        }
        for (int i = 0; i < problems.size(); i++) {
            if (problems.get(i).id != other.problems.get(i).id) {
                return false;
            }
        }
        return true;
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
