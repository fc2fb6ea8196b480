/*
 * Wraps one Payload so that wrappers compare and hash by that payload's value.
 */
package app.media;

import java.util.Objects;

public final class ObjectWrapper implements ValueHolder {
    public final model.Payload value;

    public ObjectWrapper(model.Payload payload) {
        this.value = payload;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires an exact class match, and Objects.equals below treats two null payloads as
        // equal.
        if (obj == null || obj.getClass() != ObjectWrapper.class) {
            return false;
        }
        return Objects.equals(this.value, ((ObjectWrapper) obj).value);
    }

    @Override
    public final int hashCode() {
        // Objects.hash on one value gives 31 plus its hash, so a null payload hashes to 31, which
        // agrees with equals on null.
        return Objects.hash(this.value);
    }
}
