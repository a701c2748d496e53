package app.listener;

public final class ReaderState {

    public boolean enabled;
    public int value;
    public String label;
    public int height;
    public int width;
    public int minValue;

    public final int getEffectiveValue() {
        return value <= 0 ? minValue : value;
    }
}
