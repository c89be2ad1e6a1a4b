package com.ti.et.phoenix.jni;

/**
 * Stand-in for the native engine's application wrapper (a whole engine, not rebuilt here).
 * <p>
 * The edition is the build's: it is read, on every call, from the system properties "edition"
 * (teacher or student, default teacher), "cas" (default true) and "exact" (default false). Licence
 * checking and jar verification are always on. Exam mode is only recorded.
 */
public class ApplWrapper {

    private static volatile String examCode;

    private ApplWrapper() {
    }

    public static int isClassroomEdition() {
        return "student".equalsIgnoreCase(System.getProperty("edition", "teacher")) ? 0 : 1;
    }

    public static int isCasEnabled() {
        return Boolean.parseBoolean(System.getProperty("cas", "true")) ? 1 : 0;
    }

    public static int isExactEnabled() {
        return Boolean.parseBoolean(System.getProperty("exact", "false")) ? 1 : 0;
    }

    public static boolean isLicenseCheckEnabled() {
        return true;
    }

    public static boolean isVerificationEnabled() {
        return true;
    }

    public static void enterExamMode(String code) {
        examCode = code;
    }

    public static void quitExamMode() {
        examCode = null;
    }

    public static boolean isInExamMode() {
        return examCode != null;
    }

    public static String getExamCode() {
        return examCode;
    }

    /**
     * The engine's own dialogs: the stand-in shows none, so there is nothing to dismiss.
     */
    public static void dismissDialogs() {
    }

    // ---- Document part: the engine's document of each execution context, kept by
    // EngineDocument. Properties (object, property): (0, 2) current problem, (0, 3) current card
    // slot, (0, 4) problem count, (n, 5) card count of problem n, (n, 6) id of problem n.
    // Commands: 2021 insert a problem after the current one (answers its number), 2023 delete
    // problem n, 2024 delete the current card, 2036 go to card slot n.

    public static int GetIntegerProperty(long ctx, int object, int property) {
        EngineDocument doc = EngineDocument.get(ctx);
        if (doc == null) {
            return 0;
        }
        switch (property) {
            case 2: return doc.currentProblem;
            case 3: return doc.currentSlot();
            case 4: return doc.problems.size();
            case 5: return doc.problem(object) == null ? 0 : doc.problem(object).cards.size();
            case 6: return doc.problem(object) == null ? 0 : doc.problem(object).id;
            default: return 0;
        }
    }

    public static int DoCommand(long ctx, int command, int argument) {
        EngineDocument doc = EngineDocument.get(ctx);
        if (doc == null) {
            return 0;
        }
        switch (command) {
            case 2021:
                doc.problems.add(doc.currentProblem, EngineDocument.newProblem());
                doc.currentProblem++;
                doc.currentCard = 0;
                return doc.currentProblem;
            case 2023:
                if (doc.problem(argument) == null || doc.problems.size() == 1) {
                    return 0;
                }
                doc.changing(ctx);
                doc.problems.remove(argument - 1);
                if (doc.currentProblem >= argument) {
                    doc.currentProblem = Math.max(1, doc.currentProblem - 1);
                    doc.currentCard = Math.min(1, doc.problem(doc.currentProblem).cards.size());
                }
                return 1;
            case 2024:
                if (doc.currentCard == 0) {
                    return 0;
                }
                java.util.List<EngineDocument.Card> cards = doc.problem(doc.currentProblem).cards;
                cards.remove(doc.currentCard - 1);
                doc.currentCard = Math.min(doc.currentCard, cards.size());
                return 1;
            case 2036:
                doc.navigating(ctx);
                doc.goToSlot(argument);
                return 1;
            default:
                return 0;
        }
    }

    /** Adds a card of the application after the current card; answers its card number. */
    public static int InsertCard(long ctx, String application) {
        EngineDocument doc = EngineDocument.get(ctx);
        doc.problem(doc.currentProblem).cards.add(doc.currentCard, new EngineDocument.Card(application));
        return ++doc.currentCard;
    }

    public static String GetCardApplication(long ctx, int problem, int card) {
        EngineDocument.Problem p = EngineDocument.get(ctx).problem(problem);
        return p == null || card < 1 || card > p.cards.size() ? null : p.cards.get(card - 1).application;
    }

    public static void SetProblemName(long ctx, int problem, String name) {
        EngineDocument doc = EngineDocument.get(ctx);
        if (doc != null && doc.problem(problem) != null) {
            doc.problem(problem).name = name;
            doc.problem(problem).userNamed = true;
        }
    }

    public static String GetProblemName(long ctx, int problem) {
        EngineDocument.Problem p = EngineDocument.get(ctx).problem(problem);
        return p.userNamed ? p.name : "Problem " + problem;
    }

    public static int IsUserGivenProblemName(long ctx, int problem) {
        EngineDocument.Problem p = EngineDocument.get(ctx).problem(problem);
        return p != null && p.userNamed ? 1 : 0;
    }
}
