/*
 * Checks that CmpBKRule groups rules in the order of their non-discriminatory part, puts higher
 * confidence first within a group, and that findLowerBound returns a group's start or -1.
 */
package dd;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CmpBKRuleTest {
    
    @Test
    public void ordersByPremiseThenConfidenceAndFindsTheFirstOfAPremise() {
        // Set before sorting, since the comparator reads it.
        Settings.nondisc = Transaction.parseTransaction("3 4 5 6 7");
        List<Rule> rules = new ArrayList<Rule>();
        for( String r : Arrays.asList("1 4 (5 5)", "2 4 (1 5)", "1 3 (2 4)", "2 3 (4 4)") ) {
            rules.add(Rule.parseRule(r));
        }
        Collections.sort(rules, CmpBKRule.std);
        // Premise 3 comes before 4; within 3, "2 3 (4 4)" with confidence 1.0 precedes "1 3 (2 4)"
        // with 0.5.
        assertEquals("[2 3 (4 4), 1 3 (2 4), 1 4 (5 5), 2 4 (1 5)]", rules.toString());
        assertEquals(0, CmpBKRule.std.findLowerBound(rules, Transaction.parseTransaction("3")));
        assertEquals(2, CmpBKRule.std.findLowerBound(rules, Transaction.parseTransaction("4")));
        // No rule has premise 5.
        assertEquals(-1, CmpBKRule.std.findLowerBound(rules, Transaction.parseTransaction("5")));
    }
}
