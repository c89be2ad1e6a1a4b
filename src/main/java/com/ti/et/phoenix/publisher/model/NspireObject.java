/*
 * A fixed-size white panel standing for one card, identified by its problem and card numbers. Its
 * centred label shows the card's application and those numbers, and it is rewritten whenever
 * either number changes. The constructor asks the engine for the application and registers a new
 * CardViewer with the document's mediator; addToSheet then wraps the panel in a
 * PublishViewComponent on a draw panel.
 */
package com.ti.et.phoenix.publisher.model;

import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.view.CardViewer;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.publisher.view.DrawPanel;
import com.ti.et.phoenix.publisher.view.PublishViewComponent;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A card of the engine's document on a sheet. The engine renders the card; the view here is a
 * plain placeholder that names the card's application and number.
 */
public class NspireObject extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Size of a card on the sheet. */
    public static final int CARD_WIDTH = 320;
    /**
     * Both sizes are in pixels and become the panel's preferred and current size.
     */
    public static final int CARD_HEIGHT = 240;

    private int problemNumber;
    private int cardNumber;
    private final String application;
    private final CardViewer cardViewer;
    private final JLabel label = new JLabel("", SwingConstants.CENTER);

    public NspireObject(int problemNumber, int cardNumber, DocController wnd) {
        super(new BorderLayout());
        this.problemNumber = problemNumber;
        this.cardNumber = cardNumber;
        // Read from the engine only once, for the numbers given here; later number changes do not
        // read it again.
        application = ApplWrapper.GetCardApplication(wnd.getExecContext().getId(), problemNumber, cardNumber);
        // Constructing the viewer adds it to the document's mediator.
        cardViewer = new CardViewer(wnd.getDocument().getMediator(), wnd.getExecContext().getId());
        setBackground(Color.WHITE);
        setPreferredSize(new Dimension(CARD_WIDTH, CARD_HEIGHT));
        // The current size is set as well as the preferred one, so the panel already has that size
        // before any layout manager runs.
        setSize(getPreferredSize());
        add(label, BorderLayout.CENTER);
        updateLabel();
    }

    private void updateLabel() {
        // A null application gives an empty name; otherwise the name is looked up under
        // "application." followed by the engine's value.
        label.setText(MessageUtils.formatMessage("publishView.card.placeholder",
                application == null ? "" : MessageUtils.lookupMessage("application." + application),
                Integer.toString(problemNumber), Integer.toString(cardNumber)));
    }

    /** Puts the card on the sheet at the point, in a PublishViewComponent. */
    public PublishViewComponent addToSheet(Point where, DrawPanel dp) {
        // The wrapper, not this panel, is what goes on the draw panel, and it is returned to the
        // caller.
        PublishViewComponent pvc = new PublishViewComponent(this, dp, where);
        dp.add(pvc);
        return pvc;
    }

    public CardViewer getCardViewer() {
        return cardViewer;
    }

    public String getApplication() {
        return application;
    }

    public int getProblemNumber() {
        return problemNumber;
    }

    public void setProblemNumber(int problemNumber) {
        this.problemNumber = problemNumber;
        updateLabel();
    }

    public int getCardNumber() {
        return cardNumber;
    }

    /**
     * Used when cards are renumbered, as after an insert before this card; the label follows at
     * once.
     */
    public void setCardNumber(int cardNumber) {
        this.cardNumber = cardNumber;
        updateLabel();
    }
}
