package norrevio.core.datatypes;

// abstract superclass for method calling or method additional code
public abstract class Demand {

}
