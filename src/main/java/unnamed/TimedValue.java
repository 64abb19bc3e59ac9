/*
 * Immutable pairing of a value with a time amount and its TimeUnit. Equality, hashing and toString
 * cover all three fields, and convertTime re-expresses the time in another unit.
 */
package unnamed;

import io.reactivex.annotations.NonNull;

import java.util.concurrent.TimeUnit;

/**
 * Holds a value together with a time and its unit.
 */

public final class TimedValue<T> {
    public final T value;
    public final long time;
    public final TimeUnit unit;

    public TimedValue(@NonNull T value, long time, @NonNull TimeUnit unit) {
        this.value = value;
        this.time = time;
        // Only the unit is checked at runtime; the value's @NonNull annotation is not enforced
        // here.
        this.unit = ObjectHelper.requireNonNull(unit, "unit is null");
    }

    public long getTime() {
        return this.time;
    }

    @NonNull
    public TimeUnit getUnit() {
        return this.unit;
    }

    @NonNull
    public T getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TimedValue)) {
            return false;
        }
        TimedValue<?> otherValue = (TimedValue) other;
        if (ObjectHelper.isEqual(this.value, otherValue.value) && this.time == otherValue.time && ObjectHelper.isEqual(this.unit, otherValue.unit)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the long time into an int by XOR-ing it with its shifted upper bits, then combines
        // it with the value and unit hashes using multiplier 31.
        return (((((this.value != null ? this.value.hashCode() : 0) * 31) + ((int) (this.time ^ (this.time >>> 31)))) * 31) + this.unit.hashCode());
    }

    @Override
    public String toString() {
        return "Timed[time=" + this.time + ", unit=" + this.unit + ", value=" + this.value + "]";
    }

    /**
     * TimeUnit.convert truncates, so 1500 ms converted to SECONDS yields 1.
     */
    public long convertTime(@NonNull TimeUnit targetUnit) {
        return targetUnit.convert(time, unit);
    }
}
