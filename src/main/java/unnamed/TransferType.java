package unnamed;

import java.io.Serializable;

/** One way of transferring money (to a person, to a company), shown by its name. */
public class TransferType implements Serializable {
    public String name;

    public TransferType(String name) {
        this.name = name;
    }
}
