package Common;

import Common.Enums.AtolaLogType;

import java.util.logging.Logger;

/**
 * Журнал, по логгеру на тип записи
 */
public class AtolaLogger {
    /**
     * Запись строки в журнал
     *
     * @param type   Тип записи
     * @param format Формат строки
     * @param args   Аргументы
     */
    public static void Write(final AtolaLogType type, final String format, final Object... args) {
        // The logger name is the enum constant's name, so Buffers records go to the logger
        // "Buffers".
        Logger.getLogger(type.name()).info(String.format(format, args));
    }
}
