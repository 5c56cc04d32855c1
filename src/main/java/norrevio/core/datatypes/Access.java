package norrevio.core.datatypes;

import java.util.List;

/**
 * Access for single object element through more childs (Only childs can have
 * this access (if they use state pattern))
 * 
 */
public class Access {
	/**
	 * objectsWithAccess is not initialised here and stays null until assigned; it is read when
	 * clientAccess is false.
	 */
	public boolean clientAccess; // access is given to all clients on this level
									// (children)
									// so if we have PizzaFactory :
									// (cheese,EmmentalCheese):(tomato,Tomato)
									// - both CheesePizza and TomatoPizza have
									// clientAccess set to true
	public List<String> objectsWithAccess; // at which names can we use this
											// access (in case said only one,
											// we have: NewYorkPizzaFactory :
											// (cheese,EmmentalCheese) - so
											// clientAccess is set false, and
											// objectsWithAccess has only one
											// entry NewYork...Pizza (we then
											// write
											// client.getReference().setState(state)
											// in case of state pattern)
}
