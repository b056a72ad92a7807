/*
 * Turns popup open, replace, back and close requests into commands and runs them on a
 * PopupDisplayer, so only one animation plays at a time. It also keeps a stack of earlier popups
 * for back navigation. A command runs at once if the displayer is idle; otherwise it waits in a
 * buffer. The navigator registers as the displayer's op listener, so every finished animation
 * drains the buffer until a command starts a new op. Open pushes the covered popup with its
 * background alpha, and back pops it and reopens it.
 */
package com.me.classic2.popups;

import com.badlogic.gdx.utils.Array;

public class PopupNavigator implements PopupDisplayer.OpListener {
    private PopupDisplayer displayer;
    private Array<Command> commandBuff = new Array<Command>();
    private Array<HistoryItem> history = new Array<HistoryItem>();

    public PopupNavigator(PopupDisplayer displayer) {
        this.displayer = displayer;
        displayer.addOpListener(this);
    }

    public PopupDisplayer getDisplayer() {
        return displayer;
    }

    @Override
    public void onOpFinished() {
        // Stops as soon as a command starts a new op; the remaining commands wait for the next
        // onOpFinished, still in request order.
        while (commandBuff.size > 0 && !displayer.isOpInProgress()) {
            commandBuff.removeIndex(0).run();
        }
    }

    /**
     * Only the back stack is emptied; buffered commands and the popup on screen stay.
     */
    public void clearHistory() {
        history.clear();
    }

    public Popup getTop() {
        return displayer.getCurrPopup();
    }

    private void execOrBuffer(Command cmd) {
        if (displayer.isOpInProgress()) {
            commandBuff.add(cmd);

        } else {
            cmd.run();
        }
    }

    public void open(Popup popup, float alpha, float duration) {
        execOrBuffer(new OpenCmd(popup, alpha, duration));
    }

    public void open(Popup popup, float alpha) {
        open(popup, alpha, PopupDisplayer.POPUP_OP_DUR);
    }

    public void open(Popup popup) {
        open(popup, PopupDisplayer.POPUP_DEFAULT_ALPHA,
            PopupDisplayer.POPUP_OP_DUR);
    }

    public void replaceTop(Popup popup, float alpha, float duration) {
        execOrBuffer(new ReplaceTopCmd(popup, alpha, duration));
    }

    public void replaceTop(Popup popup, float alpha) {
        replaceTop(popup, alpha, PopupDisplayer.POPUP_OP_DUR);
    }

    public void replaceTop(Popup popup) {
        replaceTop(popup, PopupDisplayer.POPUP_DEFAULT_ALPHA,
            PopupDisplayer.POPUP_OP_DUR);
    }

    public void back(float dur) {
        execOrBuffer(new BackCmd(dur));
    }

    public void back() {
        back(PopupDisplayer.POPUP_OP_DUR);
    }

    public void closeAll(float dur) {
        execOrBuffer(new CloseAllCmd(dur));
    }

    public void closeAll() {
        closeAll(PopupDisplayer.POPUP_OP_DUR);
    }

    private interface Command { public void run(); }

    private class OpenCmd implements Command {
        public Popup popup;
        public float alpha, dur;

        public OpenCmd(Popup popup, float alpha, float dur) {
            this.popup = popup;
            this.alpha = alpha;
            this.dur = dur;
        }

        @Override
        public void run() {
            // Records the covered popup and the background alpha it had, so back can restore both;
            // nothing is recorded when opening onto an empty screen.
            if (displayer.isDisplaying()) {
                history.add(new HistoryItem(displayer.getCurrPopup(), displayer.getBgAlpha()));
            }
            displayer.open(popup, alpha, dur);
        }
    };

    private class ReplaceTopCmd implements Command {
        public Popup popup;
        public float alpha, dur;

        public ReplaceTopCmd(Popup popup, float alpha, float dur) {
            this.popup = popup;
            this.alpha = alpha;
            this.dur = dur;
        }

        @Override
        public void run() {
            // Unlike OpenCmd, the covered popup is not pushed, so a later back skips over it to
            // whatever was below.
            displayer.open(popup, alpha, dur);
        }
    };

    private class BackCmd implements Command {
        public float dur;

        public BackCmd(float dur) {
            this.dur = dur;
        }

        @Override
        public void run() {
            // With history, back reopens the previous popup, which also closes the current one.
            // With an empty history it closes the last popup and fades the background out.
            if (history.size > 0) {
                HistoryItem item = history.pop();
                displayer.open(item.popup, item.alpha, dur);
            } else {
                displayer.close(dur);
            }
        }
    }

    private class CloseAllCmd implements Command {
        public float dur;

        public CloseAllCmd(float dur) {
            this.dur = dur;
        }

        @Override
        public void run() {
            // Clearing first means a back buffered behind this finds no history and only closes.
            history.clear();
            displayer.close(dur);
        }
    }

    private static class HistoryItem {
        public Popup popup;
        public float alpha;

        public HistoryItem(Popup popup, float alpha) {
            this.popup = popup;
            this.alpha = alpha;
        }
    }
}
