// Plain stand-in for the host's GoalSelector, not the host.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// A lower priority number wins. A goal starts only when no running goal of equal or better
// priority holds one of its flags; running goals of worse priority that hold them are stopped.
public class GoalSelector {
    private final List<Entry> entries = new ArrayList<>();

    private static class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    public void addGoal(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void tick() {
        for (Entry e : entries) {
            if (e.running && !e.goal.canContinueToUse()) stop(e);
        }
        for (Entry e : entries) {
            if (e.running || !canReplaceAll(e) || !e.goal.canUse()) continue;
            for (Entry other : entries) {
                if (other.running && !Collections.disjoint(other.goal.getFlags(), e.goal.getFlags())) stop(other);
            }
            e.running = true;
            e.goal.start();
        }
        for (Entry e : entries) {
            if (e.running) e.goal.tick();
        }
    }

    private boolean canReplaceAll(Entry e) {
        for (Entry other : entries) {
            if (other.running && !Collections.disjoint(other.goal.getFlags(), e.goal.getFlags())
                    && (other.priority <= e.priority || !other.goal.isInterruptable())) return false;
        }
        return true;
    }

    private void stop(Entry e) {
        e.running = false;
        e.goal.stop();
    }

}
