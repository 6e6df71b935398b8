// Stand-in for Firebase Cloud Firestore: an in-memory document store in the app's process (stubs/, see README).
package com.google.firebase.firestore;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Field lookup, equality and ordering of stored values, as queries use them. */
final class Values {
    /** Result of lookup() for a field the document does not have. */
    static final Object MISSING = new Object();

    private Values() {
    }

    /** The value of a top-level field, or of a dotted path into nested maps; MISSING if absent. */
    static Object lookup(Map<String, Object> data, String field) {
        if (data.containsKey(field)) {
            return data.get(field);
        }
        Object current = data;
        for (String part : field.split("\\.")) {
            if (!(current instanceof Map) || !((Map<?, ?>) current).containsKey(part)) {
                return MISSING;
            }
            current = ((Map<?, ?>) current).get(part);
        }
        return current;
    }

    /** Equality as whereEqualTo sees it: numbers by value, lists element by element. */
    static boolean equal(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compareNumbers((Number) a, (Number) b) == 0;
        }
        if (a instanceof List && b instanceof List) {
            List<?> x = (List<?>) a;
            List<?> y = (List<?>) b;
            if (x.size() != y.size()) {
                return false;
            }
            for (int i = 0; i < x.size(); i++) {
                if (!equal(x.get(i), y.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return Objects.equals(a, b);
    }

    /** Whether a range filter can compare a and b (same kind of value). */
    static boolean sameKind(Object a, Object b) {
        return a != null && b != null && rank(a) == rank(b);
    }

    /** Firestore's order: null, booleans, numbers, dates, strings, geo points, lists, maps. */
    static int compare(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0 || a == null) {
            return byRank;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            return compareNumbers((Number) a, (Number) b);
        }
        if (a instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof GeoPoint) {
            GeoPoint p = (GeoPoint) a;
            GeoPoint q = (GeoPoint) b;
            int c = Double.compare(p.getLatitude(), q.getLatitude());
            return c != 0 ? c : Double.compare(p.getLongitude(), q.getLongitude());
        }
        if (a instanceof List) {
            List<?> x = (List<?>) a;
            List<?> y = (List<?>) b;
            for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
                int c = compare(x.get(i), y.get(i));
                if (c != 0) {
                    return c;
                }
            }
            return Integer.compare(x.size(), y.size());
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        } else if (v instanceof Boolean) {
            return 1;
        } else if (v instanceof Number) {
            return 2;
        } else if (v instanceof Date) {
            return 3;
        } else if (v instanceof String) {
            return 4;
        } else if (v instanceof GeoPoint) {
            return 5;
        } else if (v instanceof List) {
            return 6;
        }
        return 7;
    }

    private static int compareNumbers(Number a, Number b) {
        boolean integral = !(a instanceof Double || a instanceof Float) && !(b instanceof Double || b instanceof Float);
        return integral ? Long.compare(a.longValue(), b.longValue()) : Double.compare(a.doubleValue(), b.doubleValue());
    }
}
