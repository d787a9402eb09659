// Stand-in: the Xiaomi push SDK, which can't be had here. The result of a command such as
// "register": the command, its arguments (for "register", the reg id) and a result code (0: done).
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage extends prn {

    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;

    MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{" + command + " " + commandArguments + " code=" + resultCode + "}";
    }
}
