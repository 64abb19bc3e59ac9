package unnamed;

public class PasswordEncryptor { }
