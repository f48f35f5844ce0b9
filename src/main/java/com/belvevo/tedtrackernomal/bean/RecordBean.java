/*
 * Per-row state for a recording list: the playable url, the displayed time, the server record id,
 * and flags for delete mode, the delete tick, the playback frame and whether the recording was
 * already heard. It has no logic of its own, so the list code sets every flag.
 */
package com.belvevo.tedtrackernomal.bean;

/**
 * 录音. play: 1 and 2 are the two playing animation frames, 3 is stopped.
 */
public class RecordBean {
    private String url;
    // local time text
    private String time;
    // record_id
    private int id;
    // delete check box shown
    private boolean show;
    /**
     * checked is the delete tick, which has meaning only while show is true.
     */
    private boolean checked;
    private int play;
    // already listened to
    private boolean recorded;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public boolean isRecorded() {
        return recorded;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }
}
