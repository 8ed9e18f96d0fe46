package garteto.batterywear;

public class DataLogger {
}
