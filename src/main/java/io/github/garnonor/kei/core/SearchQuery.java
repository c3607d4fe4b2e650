package io.github.garnonor.kei.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A parsed item-list search. Terms are split on whitespace and all must match:
 * {@code @mod}, {@code #tag}, {@code $tooltip}, {@code %tab}, or a plain word for the name, path or id.
 */
public final class SearchQuery {

    public enum Kind { NAME, MOD, TAG, TOOLTIP, TAB }

    /** What a query is matched against; every string is already lowercase. */
    public interface Target {
        String name();
        String id();
        String path();
        String modId();
        String modName();
        Iterable<String> tags();
        String tabs();
        String tooltip();
    }

    private record Term(Kind kind, String text) {}

    private final List<Term> terms;

    private SearchQuery(List<Term> terms) {
        this.terms = terms;
    }

    public static SearchQuery parse(String query) {
        List<Term> terms = new ArrayList<>();
        if (query != null) {
            for (String word : query.toLowerCase(Locale.ROOT).split("\\s+")) {
                if (word.isEmpty()) continue;
                Kind kind = switch (word.charAt(0)) {
                    case '@' -> Kind.MOD;
                    case '#' -> Kind.TAG;
                    case '$' -> Kind.TOOLTIP;
                    case '%' -> Kind.TAB;
                    default -> Kind.NAME;
                };
                String text = kind == Kind.NAME ? word : word.substring(1);
                if (!text.isEmpty()) terms.add(new Term(kind, text)); // a lone prefix is no term
            }
        }
        return new SearchQuery(List.copyOf(terms));
    }

    public boolean isEmpty() {
        return terms.isEmpty();
    }

    /** True when the query has a term of this kind (tooltips are only built when one searches them). */
    public boolean uses(Kind kind) {
        for (Term t : terms) if (t.kind == kind) return true;
        return false;
    }

    public boolean matches(Target target) {
        for (Term t : terms) if (!matches(t, target)) return false;
        return true;
    }

    private static boolean matches(Term term, Target target) {
        String x = term.text;
        return switch (term.kind) {
            case NAME -> has(target.name(), x) || has(target.path(), x) || has(target.id(), x);
            case MOD -> has(target.modId(), x) || has(target.modName(), x);
            case TOOLTIP -> has(target.tooltip(), x);
            case TAB -> has(target.tabs(), x);
            case TAG -> {
                Iterable<String> tags = target.tags();
                if (tags != null) for (String tag : tags) if (has(tag, x)) yield true;
                yield false;
            }
        };
    }

    private static boolean has(String s, String x) {
        return s != null && s.contains(x);
    }
}
