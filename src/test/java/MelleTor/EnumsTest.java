package MelleTor;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Arrays;
import java.util.function.Function;

/** The spinners' lists and the look-ups that turn a shown text back into a constant. */
public class EnumsTest {

    /** The list names every constant in order, each text finds its constant, and a miss gives null. */
    private static <E extends Enum<E>> void check(E[] constants, String[] list, Function<E, String> text,
                                                  Function<String, E> lookUp) {
        // The name is taken from the first constant, so an enum with no constants would fail here.
        String name = constants[0].getDeclaringClass().getSimpleName();
        // EquilateralClockStyle has no spinner list and passes null, so only its look-up is
        // checked.
        if (list != null)
            assertArrayEquals(name, Arrays.stream(constants).map(text).toArray(String[]::new), list);
        // assertSame requires each text to lead back to its own constant, so two constants sharing
        // a text fail.
        for (E constant : constants) assertSame(name, constant, lookUp.apply(text.apply(constant)));
        assertNull(name, lookUp.apply("no such text"));
        // A null text must give null from the look-up, not an exception.
        assertNull(name, lookUp.apply(null));
    }

    @Test
    public void listsAndLookUpsCoverEveryConstant() {
        check(DateFormat.values(), DateFormat.getExamples(), d -> d.example, DateFormat::fromExample);
        check(ExtraContent.values(), ExtraContent.getLabels(), e -> e.label, ExtraContent::fromLabel);
        check(HourFormat.values(), HourFormat.getLabels(), h -> h.label, HourFormat::fromLabel);
        check(TextEffect.values(), TextEffect.getLabels(), t -> t.label, TextEffect::fromLabel);
        check(TimeSeparator.values(), TimeSeparator.getLabels(), t -> t.label, TimeSeparator::fromLabel);
        check(WidgetEffect.values(), WidgetEffect.getLabels(), w -> w.label, WidgetEffect::fromLabel);
        check(EquilateralClockStyle.values(), null, s -> s.className, EquilateralClockStyle::fromClassName);
    }
}
