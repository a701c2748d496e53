package app.view;

public class Holder extends ViewHost {
    public Holder(int kind) {
        super(kind, null);
    }
}
