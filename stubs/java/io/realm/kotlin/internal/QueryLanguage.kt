// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.internal

import io.realm.kotlin.query.Sort
import java.util.concurrent.ConcurrentHashMap

/**
 * A small parser and evaluator for the part of the Realm Query Language that the project uses:
 * property paths (a.b.c), `$n` arguments, string ('..' or ".."), number, true/false and null/nil
 * literals, the comparisons == = != <> < > <= >=, BEGINSWITH ENDSWITH CONTAINS LIKE (with [c] for
 * case-insensitive) and IN, joined by AND/&&, OR/||, NOT/! and parentheses, TRUEPREDICATE and
 * FALSEPREDICATE, and trailing SORT(path ASC|DESC, ...) and LIMIT(n). Keywords are
 * case-insensitive. A path that runs through a list matches when any element matches.
 */
internal class ParsedQuery(
    val predicate: Predicate,
    val sorts: List<Pair<String, Sort>>,
    val limit: Int?
) {
    companion object {
        private val cache = ConcurrentHashMap<String, ParsedQuery>()

        fun parse(text: String): ParsedQuery = cache.getOrPut(text) { Parser(text).parseQuery() }
    }
}

internal sealed class Operand {
    class Path(val names: List<String>) : Operand()
    class Arg(val index: Int) : Operand()
    class Literal(val value: Any?) : Operand()
}

internal sealed class Predicate {
    abstract fun test(obj: Any, args: Array<out Any?>): Boolean

    class Constant(private val value: Boolean) : Predicate() {
        override fun test(obj: Any, args: Array<out Any?>) = value
    }

    class And(private val left: Predicate, private val right: Predicate) : Predicate() {
        override fun test(obj: Any, args: Array<out Any?>) = left.test(obj, args) && right.test(obj, args)
    }

    class Or(private val left: Predicate, private val right: Predicate) : Predicate() {
        override fun test(obj: Any, args: Array<out Any?>) = left.test(obj, args) || right.test(obj, args)
    }

    class Not(private val inner: Predicate) : Predicate() {
        override fun test(obj: Any, args: Array<out Any?>) = !inner.test(obj, args)
    }

    class Compare(
        private val left: Operand,
        private val op: String,
        private val caseInsensitive: Boolean,
        private val right: Operand
    ) : Predicate() {
        override fun test(obj: Any, args: Array<out Any?>): Boolean {
            val lefts = values(left, obj, args)
            if (op == "IN") {
                val pool = if (right is Operand.Path) values(right, obj, args) else collectionOf(values(right, obj, args)[0])
                return lefts.any { l -> pool.any { r -> Values.same(l, r, caseInsensitive) } }
            }
            val rights = values(right, obj, args)
            return lefts.any { l -> rights.any { r -> Values.compare(l, op, r, caseInsensitive) } }
        }

        /** All values an operand stands for: one, or one per list element along a path. */
        private fun values(operand: Operand, obj: Any, args: Array<out Any?>): List<Any?> = when (operand) {
            is Operand.Path -> Values.readPath(obj, operand.names)
            is Operand.Literal -> listOf(operand.value)
            is Operand.Arg -> {
                require(operand.index < args.size) {
                    "Request for argument at index ${operand.index} but only ${args.size} arguments are provided"
                }
                listOf(args[operand.index])
            }
        }

        private fun collectionOf(value: Any?): List<Any?> = when (value) {
            is Collection<*> -> value.toList()
            is Array<*> -> value.toList()
            is IntArray -> value.toList()
            is LongArray -> value.toList()
            null -> emptyList()
            else -> listOf(value)
        }
    }
}

/** Reading and comparing property values. */
internal object Values {

    /** The values at the end of a path; a list on the way fans out into one value per element. */
    fun readPath(obj: Any, names: List<String>): List<Any?> {
        var current: List<Any?> = listOf(obj)
        for (name in names) {
            val next = ArrayList<Any?>()
            for (item in current) {
                if (item == null) {
                    next.add(null)
                    continue
                }
                val value = Model.of(item.javaClass).read(item, name)
                if (value is Collection<*>) next.addAll(value) else next.add(value)
            }
            current = next
        }
        return current
    }

    fun same(a: Any?, b: Any?, caseInsensitive: Boolean): Boolean = when {
        a == null || b == null -> a == null && b == null
        a is Number && b is Number -> compareNumbers(a, b) == 0
        a is CharSequence && b is CharSequence -> a.toString().equals(b.toString(), ignoreCase = caseInsensitive)
        a is Char || b is Char -> a.toString() == b.toString()
        else -> a == b
    }

    fun compare(a: Any?, op: String, b: Any?, caseInsensitive: Boolean): Boolean {
        when (op) {
            "==" -> return same(a, b, caseInsensitive)
            "!=" -> return !same(a, b, caseInsensitive)
        }
        if (a == null || b == null) return false
        if (op in setOf("<", ">", "<=", ">=")) {
            val order = order(a, b, caseInsensitive) ?: return false
            return when (op) {
                "<" -> order < 0
                ">" -> order > 0
                "<=" -> order <= 0
                else -> order >= 0
            }
        }
        if (a !is CharSequence || b !is CharSequence) return false
        val text = if (caseInsensitive) a.toString().lowercase() else a.toString()
        val pattern = if (caseInsensitive) b.toString().lowercase() else b.toString()
        return when (op) {
            "BEGINSWITH" -> text.startsWith(pattern)
            "ENDSWITH" -> text.endsWith(pattern)
            "CONTAINS" -> text.contains(pattern)
            "LIKE" -> like(text, pattern)
            else -> throw IllegalArgumentException("Unsupported operator $op")
        }
    }

    /** Order of two values of the same kind, or null when they can't be ordered. */
    fun order(a: Any, b: Any, caseInsensitive: Boolean = false): Int? = when {
        a is Number && b is Number -> compareNumbers(a, b)
        a is CharSequence && b is CharSequence ->
            if (caseInsensitive) a.toString().compareTo(b.toString(), ignoreCase = true) else a.toString().compareTo(b.toString())
        a is Boolean && b is Boolean -> a.compareTo(b)
        a is Char && b is Char -> a.compareTo(b)
        a.javaClass == b.javaClass && a is Comparable<*> -> @Suppress("UNCHECKED_CAST") (a as Comparable<Any>).compareTo(b)
        else -> null
    }

    fun compareNumbers(a: Number, b: Number): Int =
        if (a is Double || a is Float || b is Double || b is Float) a.toDouble().compareTo(b.toDouble())
        else a.toLong().compareTo(b.toLong())

    /** LIKE: `*` is any run of characters, `?` is one character. */
    private fun like(text: String, pattern: String): Boolean {
        val regex = StringBuilder()
        for (c in pattern) {
            when (c) {
                '*' -> regex.append(".*")
                '?' -> regex.append('.')
                else -> regex.append(Regex.escape(c.toString()))
            }
        }
        return Regex(regex.toString(), RegexOption.DOT_MATCHES_ALL).matches(text)
    }
}

/** Recursive-descent parser over the query text. */
private class Parser(private val text: String) {
    private var pos = 0

    fun parseQuery(): ParsedQuery {
        val predicate = parseOr()
        val sorts = ArrayList<Pair<String, Sort>>()
        var limit: Int? = null
        // Only SORT and LIMIT are read after the predicate, so a trailing DISTINCT(...) clause,
        // which Realm Query Language accepts, ends in the unexpected-text error here.
        while (true) {
            skipSpace()
            if (pos >= text.length) break
            when {
                keyword("SORT") -> {
                    expect('(')
                    do {
                        val path = identifier() ?: fail("property name expected in SORT")
                        val order = when {
                            keyword("ASCENDING") || keyword("ASC") -> Sort.ASCENDING
                            keyword("DESCENDING") || keyword("DESC") -> Sort.DESCENDING
                            else -> fail("ASC or DESC expected in SORT")
                        }
                        sorts.add(path to order)
                    } while (accept(','))
                    expect(')')
                }
                keyword("LIMIT") -> {
                    expect('(')
                    limit = (number() ?: fail("number expected in LIMIT")).toInt()
                    expect(')')
                }
                else -> fail("unexpected text")
            }
        }
        return ParsedQuery(predicate, sorts, limit)
    }

    private fun parseOr(): Predicate {
        var left = parseAnd()
        while (keyword("OR") || symbol("||")) left = Predicate.Or(left, parseAnd())
        return left
    }

    private fun parseAnd(): Predicate {
        var left = parseNot()
        while (keyword("AND") || symbol("&&")) left = Predicate.And(left, parseNot())
        return left
    }

    private fun parseNot(): Predicate {
        if (keyword("NOT") || (peekIs("!") && !peekIs("!=") && symbol("!"))) return Predicate.Not(parseNot())
        return parsePrimary()
    }

    private fun parsePrimary(): Predicate {
        if (accept('(')) {
            val inner = parseOr()
            expect(')')
            return inner
        }
        if (keyword("TRUEPREDICATE")) return Predicate.Constant(true)
        if (keyword("FALSEPREDICATE")) return Predicate.Constant(false)
        val left = operand()
        val op = operator() ?: fail("comparison operator expected")
        val caseInsensitive = symbol("[c]") || symbol("[C]")
        val right = operand()
        return Predicate.Compare(left, op, caseInsensitive, right)
    }

    private fun operator(): String? {
        for (sym in listOf("==", "!=", "<>", "<=", ">=", "=", "<", ">")) {
            if (symbol(sym)) return when (sym) { "=" -> "=="; "<>" -> "!="; else -> sym }
        }
        for (word in listOf("BEGINSWITH", "ENDSWITH", "CONTAINS", "LIKE", "IN")) {
            if (keyword(word)) return word
        }
        return null
    }

    /**
     * Realm Query Language accepts list literals in braces and oid(), uuid() and timestamp
     * literals. None of these is parsed here, so such values can only come in as $n arguments.
     */
    private fun operand(): Operand {
        skipSpace()
        if (pos >= text.length) fail("value expected")
        val c = text[pos]
        if (c == '$') {
            pos++
            val start = pos
            while (pos < text.length && text[pos].isDigit()) pos++
            if (start == pos) fail("argument number expected after $")
            return Operand.Arg(text.substring(start, pos).toInt())
        }
        if (c == '\'' || c == '"') return Operand.Literal(string(c))
        number()?.let { return Operand.Literal(it) }
        val word = identifier() ?: fail("value expected")
        return when (word.uppercase()) {
            "TRUE" -> Operand.Literal(true)
            "FALSE" -> Operand.Literal(false)
            "NULL", "NIL" -> Operand.Literal(null)
            else -> Operand.Path(word.split('.'))
        }
    }

    private fun string(quote: Char): String {
        pos++
        val out = StringBuilder()
        while (pos < text.length && text[pos] != quote) {
            if (text[pos] == '\\' && pos + 1 < text.length) pos++
            out.append(text[pos++])
        }
        if (pos >= text.length) fail("unterminated string")
        pos++
        return out.toString()
    }

    private fun number(): Number? {
        skipSpace()
        val start = pos
        if (pos < text.length && (text[pos] == '-' || text[pos] == '+')) pos++
        val digitsStart = pos
        while (pos < text.length && text[pos].isDigit()) pos++
        if (pos == digitsStart) {
            pos = start
            return null
        }
        if (pos + 1 < text.length && text[pos] == '.' && text[pos + 1].isDigit()) {
            pos++
            while (pos < text.length && text[pos].isDigit()) pos++
            return text.substring(start, pos).toDouble()
        }
        return text.substring(start, pos).toLong()
    }

    private fun identifier(): String? {
        skipSpace()
        val start = pos
        while (pos < text.length && (text[pos].isLetterOrDigit() || text[pos] == '_' || text[pos] == '.' || text[pos] == '@')) pos++
        return if (pos > start) text.substring(start, pos) else null
    }

    /** Consumes a whole keyword (not the start of a longer word), ignoring case. */
    private fun keyword(word: String): Boolean {
        skipSpace()
        val end = pos + word.length
        if (end > text.length || !text.regionMatches(pos, word, 0, word.length, ignoreCase = true)) return false
        if (end < text.length && (text[end].isLetterOrDigit() || text[end] == '_')) return false
        pos = end
        return true
    }

    private fun peekIs(sym: String): Boolean {
        skipSpace()
        return text.startsWith(sym, pos)
    }

    private fun symbol(sym: String): Boolean {
        if (!peekIs(sym)) return false
        pos += sym.length
        return true
    }

    private fun accept(c: Char): Boolean = symbol(c.toString())

    private fun expect(c: Char) {
        if (!accept(c)) fail("'$c' expected")
    }

    private fun skipSpace() {
        while (pos < text.length && text[pos].isWhitespace()) pos++
    }

    private fun fail(message: String): Nothing =
        throw IllegalArgumentException("Invalid query \"$text\" at position $pos: $message")
}
