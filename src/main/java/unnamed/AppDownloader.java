package unnamed;

public class AppDownloader {
}
