/*
 * Moves video frames from the caller's thread to a single worker thread and sends them to the
 * server. run() blocks on the input queue and passes each frame to sendVideoFrame, which puts it
 * into the pendingFrames deque: at the front when it should go out first, otherwise at the back.
 * consumerTask, started on the executor by the constructor, takes frames from that deque and sends
 * each one either as a binary package through the streaming pipe or as Base64 text over the
 * websocket. The unsentFrames counter and lastFrameRequested together decide which frame carries
 * the last-frame flag, and the service gets saving progress while the backlog drains.
 */
package eu.wellevex.sdklite.video.control;

import android.util.Base64;

import eu.wellevex.sdklite.video.contract.control.FrameType;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.VideoFrame;
import eu.wellevex.sdklite.video.domain.model.StreamPackage;
import eu.wellevex.sdklite.video.domain.model.StreamPackageType;
import eu.wellevex.sdklite.video.domain.streaming.IPipeStreaming;
import eu.wellevex.sdklite.video.network.WebSocketClient;
import eu.wellevex.sdklite.video.service.VideoIDBaseService;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@code Consumer} class takes frames from the {@code BlockingQueue} and sends them on a single worker thread
 * through the websocket client or the streaming pipe.
 */
public class Consumer implements Runnable {

  /**
   * getQuality keeps quality between 60 and 90, lowers it by 5 when more than 7 frames wait, and
   * raises it by 2 when fewer do.
   */
  public static final int QUALITY_MAX = 90;
    public static final int QUALITY_MIN = 60;
    public static final int QUALITY_THRESHOLD = 7;
    public static final int QUALITY_INCREASE = 2;
    public static final int QUALITY_REDUCTION = 5;
    /**
     * Milliseconds, compared with the gap since lastDetectionFrame.
     */
    public static final int DETECTION_TIME = 300;

    /**
     * Used for the saving percentage once the last frame has been requested.
     */
    public int savedFrames = 0;
    public int totalPendingFrames = 0;
    public boolean consumerSavingNotified = false;
    public int adhocQuality = QUALITY_MIN;
    public long lastDetectionFrame = 0L;

    public final WebSocketClient wsClient;
    public final BlockingQueue<Frame> queue;
    public final BlockingDeque<Frame> pendingFrames = new LinkedBlockingDeque<>();

    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public Future<?> consumerFuture;

  public final VideoIDBaseService service;
  public final boolean isSendBinary;
  public final IPipeStreaming pipeStreaming;

  public boolean processing = false;
  public boolean lastFrameRequested = false;
  /**
   * Raised in sendVideoFrame before a frame is queued and lowered after it is sent, so it counts
   * frames still in flight.
   */
  private final AtomicInteger unsentFrames = new AtomicInteger();
  /**
   * Kept so setLastFrameRequested can resend the latest image as the final frame.
   */
  public String lastImage = "";
  public CompositeDisposable disposable = new CompositeDisposable();

  public Consumer(final WebSocketClient client, final BlockingQueue<Frame> buffer,
           final VideoIDBaseService service, IPipeStreaming pipeStreaming, boolean isSendBinary) {
    this.wsClient = client;
    this.queue = buffer;
    this.service = service;
    this.isSendBinary = isSendBinary;
    this.pipeStreaming = pipeStreaming;
    // The worker starts at once and blocks on pendingFrames until run() queues frames.
    consumerFuture = executor.submit(this::consumerTask);
  }

  private void consumerTask() {
    try {
      while (!Thread.interrupted()) {
        final Frame frame = pendingFrames.take();
        if (frame == null) {
          break;
        }
        // Size after this frame was taken, so it holds only the frames still waiting.
        int pending = pendingFrames.size();
        if (pending != 0 && lastFrameRequested) {
          if (!consumerSavingNotified) {
            totalPendingFrames = pending;
            consumerSavingNotified = true;
          }
          // The backlog is fixed on the first report. With 10 waiting, the reports read 0, 10, 20
          // and so on, because savedFrames is incremented after the division.
          this.service.consumerSaving((int) (((float) savedFrames++ / (float) totalPendingFrames) * 100f));
        }

        final boolean lastFrame;
        // Shares the lock with setLastFrameRequested, so the flag cannot change between the
        // last-frame check and the send.
        synchronized (this) {
          // The frame is the last one only when it is the only frame still in flight.
          lastFrame = unsentFrames.get() == 1 && lastFrameRequested;
          if (isSendBinary) {
            disposable.add(this.pipeStreaming.send(
              new StreamPackage(frame.getData(), StreamPackageType.IMAGE, lastFrame)
            ).subscribe());
          } else {
            lastImage = Base64.encodeToString(frame.getData(), Base64.DEFAULT);
            this.wsClient.blockingSend("/videoId.frame",
              new VideoFrame(frame.getIndex(), lastImage, frame.getFrameType(), lastFrame));
          }
          // Decremented only after the send, so setLastFrameRequested sees zero only after this
          // frame has gone out.
          unsentFrames.decrementAndGet();
        }

        // After saving has started, an empty deque is reported as 100 percent.
        if (pending == 0 && consumerSavingNotified) {
          this.service.consumerSaving(100);
        }

        // After the flagged frame the worker cancels itself and the executor stops taking work.
        if (lastFrame) {
          if (executor != null) {
            consumerFuture.cancel(true);
            executor.shutdown();
          }
        }
      }
    } catch (InterruptedException ignored) {
    }
  }

  private void interrupt() {
    if (executor != null) {
      consumerFuture.cancel(true);
      executor.shutdown();
    }

    if (!disposable.isDisposed()) {
      disposable.dispose();
    }
  }

  /**
   * While processing, scanning frames jump the queue. Any other frame jumps the queue as a
   * detection frame if the head is already a detection frame or more than 300 ms have passed since
   * the last one. Example: processing, the last detection was 400 ms ago, and a plain frame
   * arrives: it becomes DETECTION and goes to the front. When not processing, every frame is
   * appended in arrival order.
   */
  private void sendVideoFrame(Frame frame) {
    unsentFrames.incrementAndGet();
    Frame nextFrame = pendingFrames.peek();
    boolean isDetectionFrame = nextFrame != null && nextFrame.getFrameType() == FrameType.DETECTION;
    long time = System.currentTimeMillis();
    boolean isDetectionTime = time - lastDetectionFrame > DETECTION_TIME;

    boolean isScanningFrame = processing && frame.getFrameType() == FrameType.SCANNING;
    boolean canBeDetectionFrame = processing && (isDetectionFrame || isDetectionTime);

    if (!isScanningFrame && !canBeDetectionFrame) {
      pendingFrames.addLast(frame);
    } else {
      if (!isScanningFrame) frame.setFrameType(FrameType.DETECTION);
      // The older detection frame is demoted, so only the newest one keeps that type.
      if (isDetectionFrame) nextFrame.setFrameType(FrameType.NONE);
      lastDetectionFrame = System.currentTimeMillis();
      pendingFrames.addFirst(frame);
    }
  }

  /**
   * At exactly 7 waiting frames the quality stays the same. With 8 waiting, 70 drops to 65. With 3
   * waiting, 89 is capped at 90.
   */
  public int getQuality() {
    if (pendingFrames.size() > QUALITY_THRESHOLD) {
      if (adhocQuality != QUALITY_MIN) {
        adhocQuality -= QUALITY_REDUCTION;
        if (adhocQuality < QUALITY_MIN) adhocQuality = QUALITY_MIN;
      }
    } else if (pendingFrames.size() < QUALITY_THRESHOLD) {
      if (adhocQuality != QUALITY_MAX) {
        adhocQuality += QUALITY_INCREASE;
        if (adhocQuality > QUALITY_MAX) adhocQuality = QUALITY_MAX;
      }
    }
    return adhocQuality;
  }

  @Override
  public void run() {
    try {
      while (!Thread.interrupted()) {
        final Frame frame = queue.take();
        if (frame == null)
          break;

        sendVideoFrame(frame);
      }
      // On a normal exit or an interrupt, the worker is stopped and the pipe subscriptions are
      // disposed.
      interrupt();
    } catch (InterruptedException ie) {
      interrupt();
    }
  }

  /**
   * If no frame is in flight, a closing frame is sent at once: an empty binary package, or
   * lastImage with index Integer.MAX_VALUE. Otherwise the worker flags the last frame it sends.
   */
  public synchronized void setLastFrameRequested(boolean lastFrameRequested) {
    this.lastFrameRequested = lastFrameRequested;
    if (unsentFrames.get() == 0) {
      if (isSendBinary) {
        disposable.add(this.pipeStreaming.send(
          new StreamPackage(new byte[0], StreamPackageType.IMAGE, true)
        ).subscribe());
      } else {
        this.wsClient.blockingSend("/videoId.frame", new VideoFrame(Integer.MAX_VALUE, lastImage, FrameType.NONE, true));
      }
    }
  }

  /**
   * Turns on front-of-queue routing in sendVideoFrame.
   */
  public void setProcessing(boolean processing) {
    this.processing = processing;
  }
}
