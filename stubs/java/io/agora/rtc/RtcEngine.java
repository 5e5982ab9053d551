// Stand-in for Agora RTC 2.9/3.x RtcEngine (native audio engine plus cloud service, not served):
// one party's media on the in-process hub io.agora.rtm.StandInHub (see there how a peer is made).
// - Channels: joinChannel/leaveChannel put the engine in a hub channel of its App ID. Callbacks
//   (onJoinChannelSuccess, onUserJoined on both sides, onUserOffline(uid, 0) to the others,
//   onLeaveChannel once, onNetworkQuality(0, 1..2, 1..2) every 2 s) run on the engine's own event
//   thread, never inside the call. leaveChannel outside a channel returns 0 and fires nothing.
// - Microphone: a party's mic is a quiet sine tone (amplitude 2000; 220, 330 ... 770 Hz by creation
//   order) unless setStandInMicrophone(File) gives it a 16-bit PCM WAV (mono, else its first
//   channel is used) or a raw 16-bit LE mono PCM file (taken as 16 kHz). The file starts at the
//   join and loops; setStandInMicrophone(null) goes back to the tone.
// - Frames: while in a channel, a scheduler per engine calls the registered observer at the real
//   pace: onRecordFrame with this party's mic, onPlaybackFrame with the other members' mic mixed
//   (silence when alone), in the rate/channels/samples of the last set*AudioFrameParameters before
//   the join (default 16000, 1, 1024). registerAudioFrameObserver(null) stops them at once.
// - startAudioRecording(path, rate, quality) writes all members' mic mixed as a 16-bit mono WAV at
//   rate (quality is ignored); the 44-byte header gets its sizes on stopAudioRecording (idempotent,
//   safe before any start), leaveChannel or destroy.
// - destroy() is static, as in the real API: it destroys the most recently created live engine
//   not marked with markStandInPeer(), i.e. the app's own engine and not a peer's that a test or the
//   device stand-in made in the same process. A destroyed engine leaves its channel without
//   onLeaveChannel (the others get onUserOffline); joinChannel then returns -7.
package io.agora.rtc;

import android.content.Context;

import io.agora.rtm.StandInHub;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RtcEngine {
    private static final long EPOCH = System.nanoTime();
    private static final Charset ASCII = Charset.forName("US-ASCII");
    private static final List<RtcEngine> alive = new ArrayList<>();
    private static int created;

    private final String appId;
    private final IRtcEngineEventHandler handler;
    private final ScheduledThreadPoolExecutor events;
    private final ScheduledThreadPoolExecutor frames;
    private final double toneHz;
    private final Random random = new Random();
    private volatile boolean peer;
    private volatile Mic mic;

    private int recordRate = 16000, recordChannels = 1, recordSamples = 1024;
    private int playbackRate = 16000, playbackChannels = 1, playbackSamples = 1024;
    private IAudioFrameObserver observer;
    private boolean destroyed;
    private String channel;
    private int joins;
    private volatile int uid;
    private volatile double joinedAt;
    private volatile long joinedMillis;
    private final List<ScheduledFuture<?>> tasks = new ArrayList<>();

    private RandomAccessFile recording;
    private int recordingRate;
    private double recordingStart;
    private long recordingWritten;

    private RtcEngine(String appId, IRtcEngineEventHandler handler, double toneHz) {
        this.appId = appId;
        this.handler = handler;
        this.toneHz = toneHz;
        this.events = StandInHub.newExecutor("rtc-events-" + appId);
        this.frames = StandInHub.newExecutor("rtc-frames-" + appId);
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new Exception("invalid appId");
        }
        RtcEngine engine = new RtcEngine(appId, handler, 220 + 110 * (created++ % 6));
        alive.add(engine);
        return engine;
    }

    public static void destroy() {
        RtcEngine engine = null;
        synchronized (RtcEngine.class) {
            for (int i = alive.size() - 1; i >= 0 && engine == null; i--) {
                if (!alive.get(i).peer) {
                    engine = alive.remove(i);
                }
            }
        }
        if (engine != null) {
            engine.release();
        }
    }

    /**
     * Marks a test's or the device stand-in's engine, so that the static destroy() leaves it alone.
     */
    public void markStandInPeer() {
        peer = true;
    }

    /**
     * This party's microphone: a 16-bit PCM WAV or raw 16 kHz mono PCM file, or null for the tone.
     */
    public void setStandInMicrophone(File wavOrPcm) throws IOException {
        if (wavOrPcm == null) {
            mic = null;
            return;
        }
        byte[] bytes = new byte[(int) wavOrPcm.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(wavOrPcm))) {
            in.readFully(bytes);
        }
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        int rate = 16000;
        int channels = 1;
        if (bytes.length >= 12 && "RIFF".equals(new String(bytes, 0, 4, ASCII))) {
            int pos = 12;
            int dataStart = -1;
            while (dataStart < 0 && pos + 8 <= bytes.length) {
                String id = new String(bytes, pos, 4, ASCII);
                int size = buf.getInt(pos + 4);
                if (id.equals("fmt ")) {
                    channels = Math.max(1, buf.getShort(pos + 10));
                    rate = buf.getInt(pos + 12);
                } else if (id.equals("data")) {
                    dataStart = pos + 8;
                    buf.position(dataStart);
                    if (size >= 0 && size < bytes.length - dataStart) {
                        buf.limit(dataStart + size);
                    }
                } else if (size < 0) {
                    break;
                }
                pos += 8 + size + (size & 1);
            }
            if (dataStart < 0 || rate <= 0) {
                throw new IOException("not a PCM WAV file: " + wavOrPcm);
            }
        }
        short[] samples = new short[buf.remaining() / 2 / channels];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = buf.getShort(buf.position() + i * 2 * channels);
        }
        if (samples.length == 0) {
            throw new IOException("no audio in " + wavOrPcm);
        }
        mic = new Mic(samples, rate);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public synchronized int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        if (sampleRate <= 0 || channel <= 0 || samplesPerCall <= 0) {
            return -2;
        }
        recordRate = sampleRate;
        recordChannels = channel;
        recordSamples = samplesPerCall;
        return 0;
    }

    public synchronized int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        if (sampleRate <= 0 || channel <= 0 || samplesPerCall <= 0) {
            return -2;
        }
        playbackRate = sampleRate;
        playbackChannels = channel;
        playbackSamples = samplesPerCall;
        return 0;
    }

    public synchronized int registerAudioFrameObserver(IAudioFrameObserver observer) {
        this.observer = observer;
        return 0;
    }

    public synchronized int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (destroyed) {
            return -7;
        }
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        final long start = System.currentTimeMillis();
        int newUid = optionalUid;
        while (newUid == 0 || uidTaken(StandInHub.channelMembers(appId, channelName), newUid)) {
            newUid = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        }
        final int myUid = newUid;
        uid = myUid;
        joinedAt = now();
        joinedMillis = start;
        channel = channelName;
        final int join = ++joins;
        List<RtcEngine> others = StandInHub.enterChannel(appId, channelName, this);
        post(() -> handler.onJoinChannelSuccess(channelName, myUid, (int) (System.currentTimeMillis() - start)));
        for (final RtcEngine other : others) {
            final int otherUid = other.uid;
            post(() -> handler.onUserJoined(otherUid, (int) (System.currentTimeMillis() - start)));
            other.post(() -> other.handler.onUserJoined(myUid, (int) (System.currentTimeMillis() - other.joinedMillis)));
        }
        schedule(new FrameTask(join, true, recordRate, recordChannels, recordSamples));
        schedule(new FrameTask(join, false, playbackRate, playbackChannels, playbackSamples));
        tasks.add(events.scheduleAtFixedRate(() -> reportNetwork(join), 2, 2, TimeUnit.SECONDS));
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel != null) {
            exit(true);
        }
        return 0;
    }

    public synchronized int startAudioRecording(String filePath, int sampleRate, int quality) {
        if (destroyed) {
            return -7;
        }
        if (filePath == null || sampleRate <= 0) {
            return -2;
        }
        finishRecording();
        try {
            RandomAccessFile file = new RandomAccessFile(filePath, "rw");
            file.setLength(0);
            file.write(wavHeader(0, sampleRate));
            recording = file;
        } catch (IOException e) {
            return -1;
        }
        recordingRate = sampleRate;
        recordingStart = now();
        recordingWritten = 0;
        return 0;
    }

    public synchronized int stopAudioRecording() {
        finishRecording();
        return 0;
    }

    private void schedule(FrameTask task) {
        long period = task.samples * 1000000000L / task.rate;
        tasks.add(frames.scheduleAtFixedRate(task, period, period, TimeUnit.NANOSECONDS));
    }

    private void reportNetwork(int join) {
        synchronized (this) {
            if (join != joins || handler == null) {
                return;
            }
        }
        handler.onNetworkQuality(0, 1 + random.nextInt(2), 1 + random.nextInt(2));
    }

    /** Leaves the channel; the caller holds the lock and is in a channel. */
    private void exit(boolean tellSelf) {
        for (ScheduledFuture<?> task : tasks) {
            task.cancel(false);
        }
        tasks.clear();
        finishRecording();
        List<RtcEngine> others = StandInHub.exitChannel(appId, channel, this);
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedMillis) / 1000);
        final int myUid = uid;
        channel = null;
        joins++;
        if (tellSelf) {
            post(() -> handler.onLeaveChannel(stats));
        }
        for (final RtcEngine other : others) {
            other.post(() -> other.handler.onUserOffline(myUid, 0));
        }
    }

    private synchronized void release() {
        if (channel != null) {
            exit(false);
        }
        observer = null;
        destroyed = true;
        events.shutdownNow();
        frames.shutdownNow();
    }

    private void post(Runnable callback) {
        if (handler == null) {
            return;
        }
        try {
            events.execute(callback);
        } catch (RejectedExecutionException e) {
            // destroyed meanwhile: no more callbacks
        }
    }

    private void finishRecording() {
        if (recording == null) {
            return;
        }
        try {
            recording.seek(0);
            recording.write(wavHeader(recordingWritten * 2, recordingRate));
            recording.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recording = null;
    }

    /** Appends the members' mixed mic from the last written sample up to time until. */
    private void writeRecording(List<RtcEngine> members, double until) {
        long target = (long) ((until - recordingStart) * recordingRate);
        if (recording == null || target <= recordingWritten) {
            return;
        }
        byte[] data = new byte[(int) (target - recordingWritten) * 2];
        for (int i = 0; i < data.length / 2; i++) {
            put(data, i, mix(members, recordingStart + (double) (recordingWritten + i) / recordingRate, null));
        }
        try {
            recording.write(data);
            recordingWritten = target;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** This party's mic at hub time t (seconds): silence before its join. */
    private double micAt(double t) {
        double s = t - joinedAt;
        if (s < 0) {
            return 0;
        }
        Mic file = mic;
        if (file == null) {
            return 2000 * Math.sin(2 * Math.PI * toneHz * s);
        }
        return file.samples[(int) ((long) (s * file.rate) % file.samples.length)];
    }

    private static double mix(List<RtcEngine> members, double t, RtcEngine except) {
        double sum = 0;
        for (RtcEngine member : members) {
            if (member != except) {
                sum += member.micAt(t);
            }
        }
        return sum;
    }

    private static boolean uidTaken(List<RtcEngine> members, int uid) {
        for (RtcEngine member : members) {
            if (member.uid == uid) {
                return true;
            }
        }
        return false;
    }

    private static void put(byte[] pcm, int index, double value) {
        int v = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
        pcm[index * 2] = (byte) v;
        pcm[index * 2 + 1] = (byte) (v >> 8);
    }

    private static double now() {
        return (System.nanoTime() - EPOCH) / 1e9;
    }

    private static byte[] wavHeader(long dataBytes, int rate) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(ASCII)).putInt((int) (36 + dataBytes)).put("WAVE".getBytes(ASCII));
        header.put("fmt ".getBytes(ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes(ASCII)).putInt((int) dataBytes);
        return header.array();
    }

    private static final class Mic {
        final short[] samples;
        final int rate;

        Mic(short[] samples, int rate) {
            this.samples = samples;
            this.rate = rate;
        }
    }

    /** One direction's frames of one join, at fixed rate on the frame scheduler. */
    private final class FrameTask implements Runnable {
        final int join;
        final boolean record;
        final int rate;
        final int channels;
        final int samples;
        final double start = joinedAt;
        long count;

        FrameTask(int join, boolean record, int rate, int channels, int samples) {
            this.join = join;
            this.record = record;
            this.rate = rate;
            this.channels = channels;
            this.samples = samples;
        }

        @Override
        public void run() {
            synchronized (RtcEngine.this) {
                if (join != joins) {
                    return;
                }
                double from = start + (double) (count++ * samples) / rate;
                List<RtcEngine> members = StandInHub.channelMembers(appId, channel);
                byte[] frame = new byte[samples * channels * 2];
                for (int i = 0; i < samples; i++) {
                    double t = from + (double) i / rate;
                    double value = record ? micAt(t) : mix(members, t, RtcEngine.this);
                    for (int c = 0; c < channels; c++) {
                        put(frame, i * channels + c, value);
                    }
                }
                if (record) {
                    writeRecording(members, from + (double) samples / rate);
                }
                if (observer != null && record) {
                    observer.onRecordFrame(frame, samples, 2, channels, rate);
                } else if (observer != null) {
                    observer.onPlaybackFrame(frame, samples, 2, channels, rate);
                }
            }
        }
    }
}
