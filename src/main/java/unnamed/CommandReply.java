package unnamed;

/**
 * The push server's reply to a command, named by the command.
 */
public class CommandReply {
    public String commandName;

    public String getCommandName() {
        return commandName;
    }
}
