package Common.Enums;

/**
 * Результат выполнения дисковой операции
 */
public enum DiskResult {
    Ok,
    /**
     * The tests count Timeout as an error result, but not Aborted.
     */
    Error,
    Timeout,
    Aborted
}
