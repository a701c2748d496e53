package views;

// Host of a SplitTitleView's buttons (app.view.TitleHost); the title listeners read its fragment.
public interface SplitTitleClickListener {
}
