/*
 * Holds one segment of a segmented channel, where each of SEGMENT_SIZE cells takes two adjacent
 * slots of an atomic array: the element at 2*i and the cell state at 2*i+1. resumeCell takes a
 * cell index that is offset by SEGMENT_SIZE for senders. It moves a waiting cell to an interrupted
 * state, clears the element, and passes a sender's element to the channel's undelivered-element
 * handler. cleanCell runs for every cell, but for a receiver it first waits until the channel's
 * buffer end has passed the cell and pending buffer expansions have finished.
 */
package channel.segments;

import checks.NullChecks;
import context.ExecutionContext;
import coroutines.CancellableContinuation;
import functions.Callback;

import internal.Element;
import internal.Segment;
import internal.UndeliveredElements;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ChannelSegment extends Segment {
    public final SegmentedChannel channel;

    /**
     * Twice SEGMENT_SIZE long because each cell stores an element and a state side by side, so
     * cell 3 uses slot 6 for its element and slot 7 for its state.
     */
    public final AtomicReferenceArray cells = new AtomicReferenceArray(ChannelConstants.SEGMENT_SIZE * 2);

    public ChannelSegment(long id, ChannelSegment channelSegment, SegmentedChannel channel, int i) {
        super(id, channelSegment, i);
        this.channel = channel;
    }

    @Override
    public int segmentSize() {
        return ChannelConstants.SEGMENT_SIZE;
    }

    @Override
    public final void resumeCell(int i, ExecutionContext context) {
        // Indices from SEGMENT_SIZE upward address the sender side of the same cell, so index
        // SEGMENT_SIZE + 3 becomes cell 3 as a sender.
        boolean isSender = i >= ChannelConstants.SEGMENT_SIZE;
        if (isSender) {
            i -= ChannelConstants.SEGMENT_SIZE;
        }
        // The element is read before the state changes, so a sender's value can still reach the
        // undelivered handler after its slot is cleared.
        Object element = this.cells.get(i * 2);
        while (true) {
            Object state = getState(i);
            if ((state instanceof CancellableContinuation) || (state instanceof Waiter)) {
                // If this CAS loses to a concurrent change, the loop rereads the state and decides
                // again; only the winner clears and cleans the cell, with receiver cleaning when
                // the interrupted side was a receiver.
                if (casState(state, i, isSender ? ChannelConstants.INTERRUPTED_SEND : ChannelConstants.INTERRUPTED_RECEIVE)) {
                    setElement(i, null);
                    cleanCell(i, !isSender);
                    if (isSender) {
                        SegmentedChannel channel = this.channel;
                        NullChecks.checkNotNull(channel);
                        Callback handler = channel.undeliveredHandler;
                        if (handler != null) {
                            UndeliveredElements.call(handler, element, context);
                            return;
                        }
                        return;
                    }
                    return;
                }
            } else if (state == ChannelConstants.INTERRUPTED_SEND || state == ChannelConstants.INTERRUPTED_RECEIVE) {
                // Already interrupted by another path, so cleanCell is skipped and control falls
                // through to clearing the element and notifying the handler below.
                break;
            } else if (state == ChannelConstants.RESUMING_BY_RECEIVER || state == ChannelConstants.RESUMING_BY_EXPANSION) {
                // Another party is mid-resume; busy-spin until that state settles.
                continue;
            } else if (state == ChannelConstants.DONE_RECEIVING || state == ChannelConstants.BUFFERED) {
                // The cell already completed or was buffered, so there is nothing left to cancel.
                return;
            } else {
                if (state == ChannelConstants.CLOSED) {
                    return;
                }
                throw new IllegalStateException(("unexpected state: " + state).toString());
            }
        }
        // Reached only from the already-interrupted branch; unlike the CAS branch, it does not
        // call cleanCell.
        setElement(i, null);
        if (isSender) {
            SegmentedChannel channel2 = this.channel;
            NullChecks.checkNotNull(channel2);
            Callback handler2 = channel2.undeliveredHandler;
            if (handler2 != null) {
                UndeliveredElements.call(handler2, element, context);
            }
        }
    }

    public final boolean casState(Object obj, int i, Object obj2) {
        return this.cells.compareAndSet((i * 2) + 1, obj, obj2);
    }

    public final Object getState(int i) {
        return this.cells.get((i * 2) + 1);
    }

    public final void setElement(int i, Object obj) {
        this.cells.lazySet(i * 2, obj);
    }

    public final void setState(int i, Element element) {
        this.cells.set((i * 2) + 1, element);
    }

    public final void cleanCell(int index, boolean isReceiver) {
        if (isReceiver) {
            SegmentedChannel channel = this.channel;
            NullChecks.checkNotNull(channel);
            // Position of the cell across the whole channel; segment 2, cell 5 with a segment size
            // of 32 gives 2*32+5 = 69.
            long globalIndex = (this.id * (long) ChannelConstants.SEGMENT_SIZE) + index;
            // Unless the channel skips this wait, the cell is not reported cleaned until buffer
            // expansion has reached and passed it.
            if (!channel.skipsExpansionWait()) {
                AtomicLongFieldUpdater bufferEnd = SegmentedChannel.bufferEndUpdater;
                // spin until the buffer end has moved past this cell
                while (bufferEnd.get(channel) <= globalIndex) {
                }
                AtomicLongFieldUpdater completed = SegmentedChannel.completedExpansionsUpdater;
                // A bounded number of cheap checks comes first, before falling back to the flag
                // protocol below.
                int attempts = ChannelConstants.SPIN_ATTEMPTS;
                int attempt = 0;
                while (true) {
                    if (attempt >= attempts) {
                        // set the pause flag, wait until all expansions are done, then clear the flag
                        long flagged;
                        do {
                            flagged = completed.get(channel);
                        } while (!completed.compareAndSet(channel, flagged, 4611686018427387904L + (flagged & 0x3fffffffffffffffL)));
                        while (true) {
                            long end = bufferEnd.get(channel);
                            long current = completed.get(channel);
                            long count = current & 0x3fffffffffffffffL;
                            boolean paused = (current & 0x4000000000000000L) != 0;
                            // Reading bufferEnd again after the completion count confirms the end
                            // did not move between reads, so the equality compares one consistent
                            // snapshot.
                            if (end == count && end == bufferEnd.get(channel)) {
                                long last;
                                do {
                                    last = completed.get(channel);
                                } while (!completed.compareAndSet(channel, last, last & 0x3fffffffffffffffL));
                                break;
                            }
                            if (!paused) {
                                // Raises the pause bit again if another thread cleared it, because
                                // this waiter still needs it set.
                                completed.compareAndSet(channel, current, count + 4611686018427387904L);
                            }
                        }
                        break;
                    }
                    long end = bufferEnd.get(channel);
                    if (end == (completed.get(channel) & 0x3fffffffffffffffL) && end == bufferEnd.get(channel)) {
                        break;
                    }
                    attempt++;
                }
            }
        }
        // Runs at once for senders and, for receivers, only after any expansion wait above has
        // returned.
        onCellCleaned();
    }
}
