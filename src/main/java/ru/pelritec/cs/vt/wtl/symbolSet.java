package ru.pelritec.cs.vt.wtl;

import java.util.Vector;

public class symbolSet
{
	private Vector setS = new Vector();	
/**
* Возвращает число элементов
@return 
			Тип int
	 */
	public int getSize()
	{
		return setS.size();
	}
/**
* Удаляет используя номер в множестве
@param del
			Ссылка на удаляемый элемент	
	 */
	public void deleteSymbol(int del)
	{
		if (setS!=null && del>=0 && del<setS.size()) 
			setS.remove(del);
	}
/**
* Добавляет в множество элемент заданного типа
@param type
			Тип элемента
@param name
			Имя элемента
@return 
			Тип symbol
	 */
	public symbol addSymbol(int type, String name)
	{
		// An existing symbol with a similar() name and the same type is returned instead of adding
		// a duplicate.
		for (int i=0;i<setS.size(); i++)
			if((((symbol) setS.get(i)).similar(name) == 0) &&
				(((symbol) setS.get(i)).getType() == type))
					return ((symbol) setS.get(i));
		symbol added = new symbol(type, name);
		// The id starts equal to the position, but deleteSymbol shifts later elements without
		// renumbering ids.
		added.setId(setS.size());
		setS.add(added);
		return added;
	}
/**
* Возвращает элемент по его номеру в множестве.
@param inp
			Порядковый номер в множестве.
	 */
	public symbol getSymbol(int inp)
	{
		if (inp<0 || inp >= setS.size() ) return null;
		return (symbol) setS.get(inp);
	}
/**
* Возвращает ехлемент множества, соответствующий заданной строке
@param name
			Сравнивемая строка
@return 
			Тип symbol или null, если не найдено.
	 */
	public symbol getSymbol(String name)
	{
		// Matches on name only and ignores type, so the first similar symbol wins.
		for (int i=0; i <setS.size(); i++)
			if (((symbol) setS.get(i)).similar(name) == 0) 
				return (symbol) setS.get(i);
		return null;
	}
/**
* Возвращает номер указанного символа, не обращяя внимание на значение id
@param s
			Символ, индекс которого ищется.
@return 
			Тип int
	 */
	public int indexOf(symbol s)
	{
		String name = s.getName();
		int type = s.getType();
		
		// The id is not compared; the name must match exactly by compareTo. Returns -1 when
		// nothing matches.
		for (int i=0; i < setS.size(); i++)
			if ( (type == ( (symbol) setS.get(i) ).getType()) &&
					( name.compareTo( (((symbol) setS.get(i)).getName()) ) == 0) )
					{
						return i;
					}
		return -1;
	}
/**
* Упордочивает все элементы множества с типом AUTOMAT и терминалы, каждый по алфавиту
	соответственно
	 */
	public void sortById()
	{
		int  i,j;
		int size=setS.size();
		symbol swap;
		String minName;
//    сначала расставляем в порядке возрастания (т.е. алфавитном) id
		for (j=0; j<size; j++)
			for (i=0; i<size; i++)
			{
				if ((((symbol) setS.get(i)).getId())==j)
				{
					if (j==i) break;
					swap= (symbol) setS.get(i);
					setS.set(i,setS.get(j));
					setS.set(j,swap);
				}
			}
//    а теперь, если есть автоматы, то отсортируем и их в алфавитном порядке
		for (i=0; i<size; i++)
		{
			int min = i;
			if (((((symbol) setS.get(i)).getType())) == -3)
			{
				minName = ((symbol) setS.get(min)).getName();
				for (j=i+1; j<size; j++)
				{
					if (((((symbol) setS.get(j)).getType())) == -3 && ((symbol) setS.get(j)).getName().compareTo(minName) < 0)
					{
						min = j;
						minName = ((symbol) setS.get(j)).getName();
					}
				}
				if (min>i)
				{

					symbol least = (symbol) setS.get(min);
					least.setId(i);
					swap = (symbol) setS.get(i);
					swap.setId(min);
					setS.set(min,swap);
					setS.set(i,least);
				}
			}
		}
	}
}
