/*
 * Mutable holder for one command record: its data, numeric result, source, type, target device
 * code, online flag, timestamp and a next value, exposed through getter and setter pairs that keep
 * the snake_case field names.
 */
package com.belvevo.tedtrackernomal.bean;

public class CommandBean {
    /**
     * Unset fields keep Java defaults: null for the String fields and 0 for command_result, online
     * and timestamp.
     */
    private  String  command_data;
    private int command_result;
    private String  command_source;
    private  String command_type;
    /**
     * device_code is a String here, while MashionInfo stores its device_code as a long, so
     * comparing the two needs a conversion.
     */
    private  String device_code;
    private  int online;
    private  long timestamp;
    private  String  next;

    public String getCommand_data() {
        return command_data;
    }

    public void setCommand_data(String command_data) {
        this.command_data = command_data;
    }

    public int getCommand_result() {
        return command_result;
    }

    public void setCommand_result(int command_result) {
        this.command_result = command_result;
    }

    public String getCommand_source() {
        return command_source;
    }

    public void setCommand_source(String command_source) {
        this.command_source = command_source;
    }

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public String getCommand_type() {
        return command_type;
    }

    public void setCommand_type(String command_type) {
        this.command_type = command_type;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    /**
     * Prints every field except next, so two beans that differ only in next print the same text.
     */
    @Override
    public String toString() {
        return "CommandBean{" +
                "command_data='" + command_data + '\'' +
                ", command_result=" + command_result +
                ", command_source='" + command_source + '\'' +
                ", command_type='" + command_type + '\'' +
                ", device_code='" + device_code + '\'' +
                ", online=" + online +
                ", timestamp=" + timestamp +
                '}';
    }
}
