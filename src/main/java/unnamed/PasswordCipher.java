package unnamed;

public class PasswordCipher{
}
