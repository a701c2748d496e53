package app.reading;

import android.content.Context;

import app.util.FileUtils2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Process-wide singleton; contents holds ReadingPlan objects and selectedIndex points into it.
 */
public final class ReadingPlanRepository {
    public static final ReadingPlanRepository instance;
    public ArrayList contents;
    public int selectedIndex;

    static {
        ReadingPlanRepository repository = new ReadingPlanRepository();
        repository.contents = new ArrayList<>();
        repository.selectedIndex = 0;
        instance = repository;
    }

    /**
     * Expects three or five comma-separated integers. Fewer than three throws, non-numbers throw
     * NumberFormatException, and a fourth value alone is ignored.
     */
    public static ReadingPosition parseEntry(String line) {
        // Split the position components that are separated by a comma.
        String[] components = line.split(",");
        //  Account for reading plans without the starting and ending verse components.
        ReadingPosition position = new ReadingPosition(Integer.parseInt(components[0]), Integer.parseInt(components[1]), Integer.parseInt(components[2]));

        //  If the reading plan entry has the starting and ending verse components, parse them.
        if (components.length >= 5) {
            position.startVerse = Integer.parseInt(components[3]);
            position.endVerse = Integer.parseInt(components[4]);
        }

        return position;
    }

    public final void loadDefaultPlans(Context context) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("reading_plan_default.txt"), FileUtils2.UTF8_CHARSET))) {
            // Plans in the file are separated by empty lines.
            ReadingPlan plan = new ReadingPlan();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every empty line closes a plan, so consecutive or trailing empty lines create
                // empty plans, which make the naming loop throw.
                if (line.isEmpty()) {
                    contents.add(plan);
                    plan = new ReadingPlan();
                } else {
                    ReadingPosition position = parseEntry(line);
                    plan.items.add(position);
                }
            }
            // The last plan has no closing empty line, so it is added here.
            contents.add(plan);

            // Names of the default plans, in file order.
            final String[] PLAN_NAMES = {"Beginning To End", "Chronological"};
            // Set the length, name and start date of each plan.
            for (int i = 0; i < contents.size(); ++i) {
                plan = (ReadingPlan) contents.get(i);
                // A plan's length is the day of its last entry, so entries must be ordered by day.
                plan.setDays(((ReadingPosition) plan.items.get(plan.items.size() - 1)).day);
                plan.title = PLAN_NAMES[i];
                plan.startDate = 0L;
            }
        }
    }

    public final void selectPlan(int i) {
        // Only the upper bound is checked; a negative index is accepted.
        if (i >= contents.size()) {
            throw new ArrayIndexOutOfBoundsException("The selected index is out of bounds. " + i + " >= mReadingPlanContents.size()");
        }
        selectedIndex = i;
    }
}
