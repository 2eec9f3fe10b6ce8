/*
 * Command result that always reports success: getResultCode is fixed at 0 and getReason at null,
 * where the real MiPush SDK reports each command's actual outcome.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for MiPush's command result: the command, its arguments, 0 for success. */
public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final ArrayList<String> commandArguments;
    private final String category;

    MiPushCommandMessage(String command, List<String> arguments, String category) {
        this.command = command;
        this.commandArguments = new ArrayList<>(arguments);
        this.category = category;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return 0;
    }

    public String getReason() {
        return null;
    }

    public String getCategory() {
        return category;
    }
}
