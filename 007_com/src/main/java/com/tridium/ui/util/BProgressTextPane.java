/*
 * Shows log output from a background job in a read-only text editor and caps how much text it
 * keeps. A WorkerRunnable subclass is bound with setWorkerRunnable, and started() launches its
 * run() on a new thread. run() schedules a once-a-second scrollToBottom action, clears the pane,
 * then calls doRun(). The worker's add and clear calls only queue work with invokeLater, so the
 * pane's own add methods change the text model on the UI thread. stopped() interrupts the thread
 * and cancels the scroll ticket, and run()'s finally block also cancels it and scrolls to the end
 * once more.
 */
package com.tridium.ui.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.sys.Action;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.Line;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.TextModel;

/**
 * BProgressTextPane displays text in a read only
 * workspace.  It limits the amount of text saved into memory to ensure
 * that a long running Job doesn't create an out of memory condition.
 * The overall memory limit is around 32K.
 *
 */
public final class BProgressTextPane extends BTextEditorPane {

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

    private WorkerRunnable workerRunnable;
    /**
     * Set by startWorker, and WorkerRunnable.getThread returns it, so a worker's isInterrupted()
     * sees the interrupt sent by stopped().
     */
    private Thread worker;
    /**
     * Starts as an expired ticket, so it is never null and cancel() can be called before anything
     * is scheduled. The worker thread assigns it in run() while stopped() cancels it from another
     * thread, and volatile makes the new ticket visible across threads.
     */
    private volatile Clock.Ticket scrollTicket = Clock.expiredTicket;

    /**
     * Trim threshold in characters; once the text exceeds it, add(String) cuts lines until the
     * size is at most 95% of it, 31129.6.
     */
    private static final long maxSize = 32 * 1024;

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     */
    public BProgressTextPane()
    {
        // No worker is attached; setWorkerRunnable must be called before started(), or run() has
        // no pane to write to.
        this(null);
    }

    /**
     * Constructor.
     */
    public BProgressTextPane(WorkerRunnable workerRunnable)
    {
        if (workerRunnable != null)
            setWorkerRunnable(workerRunnable);

        // The user cannot type here; the text changes only through add and clear.
        getEditor().setEditable(false);
    }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

     /**
      * scroll the Text Pane to the last line.
      */
    public final void scrollToBottom()  { invoke(scrollToBottom, null, null); }
    /**
     * The periodic clock ticket scheduled in WorkerRunnable.run fires this action on the pane.
     */
    public static final Action scrollToBottom = newAction(0, null);

    public final Type getType()  { return TYPE; }
    public static final Type TYPE = Sys.loadType(BProgressTextPane.class);

    /**
     * Append the specified text.
     */
    public final void add(final String text)
    {
        TextModel model = getEditor().getModel();
        // Each appended chunk gets a trailing newline, so the next chunk starts on a fresh line.
        model.insert(model.getEndPosition(), text + '\n');

        // Restrict Max Text Size to maxSize
        long textLen = model.getTextLength();
        if (textLen > maxSize) {
            long size = textLen;
            int lineCountRemove =0;
            while(true) {
                // Drops whole lines from the top until the running size is at most 95% of maxSize;
                // only column counts are subtracted. Example: 33000 characters with 1000-column
                // first lines drops two lines, 33000 to 32000 to 31000.
                if (size <= maxSize * .95) break;
                Line line = model.getLine(lineCountRemove);
                size = size - line.getColumnCount();
                lineCountRemove++;
            }

            model.remove(new Position(0,0), new Position(lineCountRemove,0));
        }
        repaint();
    }

    /**
     * Append the specified exception.
     */
    public final void add(Throwable ex)
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ex.printStackTrace(new PrintStream(buf));
        add(buf.toString());
    }

    /**
     * Append the specified bytes.
     */
    public final void add(byte[] buf, int start, int len)
    {
        add(new String(buf, start, len));
    }

    /**
     * clear the text.
     */
    public final void clear()
    {
            setText("");
            repaint();
    }

    public final void setWorkerRunnable(WorkerRunnable workerRunnable)
    {
        if (workerRunnable != null)
            workerRunnable.progressTextBox = this;

        this.workerRunnable = workerRunnable;
    }

    public final void startWorker()
    {
        // A null workerRunnable gives a thread that does nothing, and each call replaces the
        // worker field with a new thread.
        worker = new Thread(workerRunnable, "ProgressTextBox.Worker");
        worker.start();
    }

////////////////////////////////////////////////////////////////
// Runnable
////////////////////////////////////////////////////////////////

    public abstract static class WorkerRunnable implements Runnable
    {
        public final void run()
        {
            try
            {
                // Cancels any earlier ticket before scheduling, so a restarted worker does not
                // leave two periodic scrolls running; needs progressTextBox set by
                // setWorkerRunnable.
                progressTextBox.scrollTicket.cancel();
                progressTextBox.scrollTicket = Clock.schedulePeriodically(progressTextBox, BRelTime.make(1000), scrollToBottom, null);
                clear();
                // An InterruptedException from doRun ends the job quietly; any other failure is
                // printed and shown in an error dialog over the pane.
                doRun();
            }
            catch (InterruptedException e) { }
            catch (Throwable e)
            {
                e.printStackTrace();
                BDialog.error(progressTextBox, "Progress Text Pane Worker Failed", e);
            }
            finally
            {
                // Runs on every exit path: stops the periodic scrolling and does one final scroll.
                progressTextBox.scrollTicket.cancel();
                progressTextBox.doScrollToBottom();
            }
        }

        public abstract void doRun() throws Exception;

        public final void add(final String text)
        {
            // Safe to call from the worker thread; the pane's add runs later on the UI thread.
            invokeLater(new Runnable() {public void run() { progressTextBox.add(text); }});
        }

        protected final  void add(final Throwable ex)
        {
            invokeLater(new Runnable() {public void run() { progressTextBox.add(ex); }});
        }

        protected final void add(final byte[] buf, final int start, final int len)
        {
            invokeLater(new Runnable() {public void run() { progressTextBox.add(buf, start, len); }});
        }

        protected final void clear()
        {
            invokeLater(new Runnable() {public void run() { progressTextBox.clear(); }});
        }

        protected BProgressTextPane getProgressTextBox() { return this.progressTextBox; }
        private BProgressTextPane progressTextBox;

        protected boolean isInterrupted() { return getThread().isInterrupted(); }
        /**
         * This is the pane's current worker thread, so isInterrupted() reads that thread's flag.
         */
        protected final Thread getThread() { return progressTextBox.worker; }
    }


////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

    public final void started()
        throws Exception
    {
        // Every start launches a new worker thread.
        startWorker();
    }

    public final void stopped()
        throws Exception
    {
        if (this.worker != null)
            this.worker.interrupt();
        scrollTicket.cancel();
    }

////////////////////////////////////////////////////////////////
// Scrolling
////////////////////////////////////////////////////////////////

    public final void doScrollToBottom()
    {
        BWidget.invokeLater(new Runnable() {
            public void run()
            {
                // Moves the caret to column 0 of the last line so the end of the text is shown,
                // then lays the pane out again.
                getEditor().moveCaretPosition(new Position(getEditor().getModel().getLineCount() - 1, 0));
                relayout();
            }
        });
    }
}
