package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a push command (register, set alias, subscribe...): the command, its arguments, the
 * result code (0 is success) and the reason.
 */
public class CommandMessage {
    public String command;
    public List<String> commandArguments = new ArrayList<>();
    public long resultCode;
    public String reason;

    public String getCommand() {
        return command;
    }

    public String getCommandName() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }
}
