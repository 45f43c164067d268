package Common.Enums;

/**
 * Тип записи журнала
 */
public enum AtolaLogType {
    /**
     * The constant name doubles as the java.util.logging logger name.
     */
    Buffers
}
