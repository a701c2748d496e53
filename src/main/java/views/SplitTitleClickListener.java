package views;

// Host of a SplitTitleView's buttons (app.view.ColorSettings); the title listeners read its fragment.
public interface SplitTitleClickListener {
}
