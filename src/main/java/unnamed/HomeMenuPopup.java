package unnamed;

public class HomeMenuPopup {
}
