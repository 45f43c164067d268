package Common.Enums;

/**
 * Тип значения результата
 */
public enum ResultType {
    /**
     * Every value except Nothing matches a Set...Result method of Result.
     */
    Nothing,
    Text,
    Number,
    Bytes,
    Blocks
}
