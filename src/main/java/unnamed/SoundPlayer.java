/*
 * Loads a fixed number of sound resources of one format into realized Players at construction,
 * each with its volume control. One slot at a time is current: select switches it, first resetting
 * the old one, and play, stop2, reset and seek act only on that slot. setVolume applies to every
 * slot. close2 closes all players and drops the array, so no other method may be called
 * afterwards.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
     //格式常量

    private final int typeAmr = 0;
    private final int typeMidi = 1;
    private final int typeWav = 2;

    // 数据
    Player[] players;
    private InputStream stream;
    private VolumeControl[] volumeControls;
    /**
     * Index of the selected player slot; it starts at 0.
     */
    int current;
    private String fileExt;
    private String mimeSubtype;
    private int count;

    /**
     * For example, fileFormat 1 with index 3 loads /0.mid, /1.mid and /2.mid as audio/midi. Any
     * failure stops loading silently, leaving the later slots null.
     */
    public SoundPlayer(int fileFormat, int index) {
        try {
            count = index;

            setFormat(fileFormat);
            current = 0;
            players = new Player[index];
            volumeControls = new VolumeControl[index];

            for (int i = 0; i < index; i++) {
                stream = GameCanvas2.getResource(getClass(), "/" + i + "." + fileExt);
                players[i] = Manager.createPlayer(stream, "audio/" + mimeSubtype);
                // Realizing at load time leaves only prefetching and starting for play.
                players[i].realize();
                volumeControls[i] = (VolumeControl) players[i].getControl("VolumeControl");
            }

            // Drops the last stream reference and asks for garbage collection once loading is
            // finished.
            stream = null;
            System.gc();

        } catch (Exception e) {
        }
    }

    /**
     * An out-of-range index keeps current unchanged and only prints a message. A valid index
     * resets the previously selected player first.
     */
    public void select(int oldS) {
        if (oldS >= 0 && oldS < players.length) {
            if (current >= 0 && current < players.length) {
                reset();
            }
            this.current = oldS;
        } else {
            System.out.println("soundOpen Error!");
        }
    }

    public void play(int loopCount) {        
        if (current >= 0 && current < players.length) {
            // A playing player is left untouched, so repeated calls do not restart it. A null slot
            // from a failed load is skipped.
            if (players[current] == null || players[current].getState() == Player.STARTED) {
                return;
            }
        } else {
            return;
        }
        try {
            Thread.sleep(0);
            // A loopCount of 0 leaves the player's loop count unchanged, since MMAPI rejects 0. A
            // value of -1 loops forever.
            if (loopCount != 0) {
                players[current].setLoopCount(loopCount);
            }
            players[current].start();
        } catch (Exception ex) {
        }
    }

    public void stop2() {
        try {
            if (players[current] == null) {
                return;
            }
            if (players[current].getState() == Player.STARTED) {
                players[current].stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A playing player is stopped and rewound to 0. The player is then deallocated back to
     * REALIZED, so the next start acquires its resources again.
     */
    public void reset() {
        try {
            if (players[current] == null) {
                return;
            }
            if (players[current].getState() == Player.STARTED) {
                players[current].stop();
                players[current].setMediaTime(0);
            }
            if (players[current].getState() == Player.PREFETCHED) {
                players[current].deallocate();
            }
            if (players[current].getState() == Player.REALIZED) {
                players[current].deallocate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scales value by 10 into VolumeControl's 0..100 range; 7 gives 70. MMAPI clamps levels above
     * 100.
     */
    public void setVolume(int value) {
        try {
            for (int i = 0; i < count; i++) {
                if (volumeControls[i] != null) {
                    volumeControls[i].setLevel(value * 10);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * After this call players is null, so any later call that indexes it throws.
     */
    public void close2() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].close();
            }
        }

        players = null;
        stream = null;
        System.gc();
    }

    /**
     * Maps fileFormat 0, 1 and 2 to AMR, MIDI and WAV, setting both the resource file extension
     * and the MIME subtype.
     */
    private void setFormat(int formatType) {
        switch (formatType) {
            case typeAmr:
                fileExt = "amr";
                mimeSubtype = "amr";
                break;
            case typeMidi:
                fileExt = "mid";
                mimeSubtype = "midi";
                break;
            case typeWav:
                fileExt = "wav";
                mimeSubtype = "x-wav";
                break;
        }
    }

    
    /**
     * Skips the call when the player is already at that time. Failures are printed and otherwise
     * ignored.
     */
    public void seek(long time) {
        try {
            if (time == players[current].getMediaTime()) {
                return;
            }

            players[current].setMediaTime(time);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(ex.getMessage());
        }

    }
}
