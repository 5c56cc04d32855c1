package norrevio.core.datatypes;

/**
 * called method is implemented in more objects
 * 
 */
public class AddedBehaviour extends Demand {

}
